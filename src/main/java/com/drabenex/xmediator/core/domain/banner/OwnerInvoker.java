/*
 * Defers building a RefreshTimer description until invoked: index 0 gives the resume text and any
 * other index the stop text, the reverse of BannerIndexedInvoker's order for Timer2.
 */
package com.drabenex.xmediator.core.domain.banner;

import kotlin.jvm.functions.Function0;

public final class OwnerInvoker implements Function0 {
    public final int index;
    public final RefreshTimer refreshTimer;

    public OwnerInvoker(RefreshTimer refreshTimer, int index) {
        this.index = index;
        this.refreshTimer = refreshTimer;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return RefreshTimer.describeResume(this.refreshTimer);
            default:
                return RefreshTimer.describeStop(this.refreshTimer);
        }
    }
}
