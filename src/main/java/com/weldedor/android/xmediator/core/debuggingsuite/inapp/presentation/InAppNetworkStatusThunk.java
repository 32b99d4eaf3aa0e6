/*
 * Wraps a successful network status and an index in a Function0 so that one of two results is
 * built only when invoke() runs.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation;

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus;
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.view.IntegrationReportFragment;

import kotlin.jvm.functions.Function0;

public final class InAppNetworkStatusThunk implements Function0 {

    public final int index;

    public final NetworkStatus.Successful network;

    public InAppNetworkStatusThunk(NetworkStatus.Successful network, int index) {
        this.index = index;
        this.network = network;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0: {
                // Concatenation uses the status object's toString(), so the text follows whatever
                // that method prints.
                return "In-App Network Test: Selected network " + this.network;
            }
            default: {
                // Taken for every index other than 0.
                return IntegrationReportFragment.describeSuccessful(this.network);
            }
        }
    }
}
