/*
 * Supplies a lazily built log message naming the selected network. invoke concatenates a fixed
 * prefix with the network's string form, so the text is only assembled when a caller asks for it.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation;

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus;

import kotlin.jvm.functions.Function0;

public final class SelectedNetworkMessage implements Function0 {
    public final NetworkStatus.Successful network;

    public SelectedNetworkMessage(NetworkStatus.Successful network) {
        this.network = network;
    }

    @Override
    public final Object invoke() {
        // String concatenation calls String.valueOf on the network, so a null network yields the
        // text null rather than throwing.
        return "In-App Network Test: Selected network " + this.network;
    }
}
