/*
 * Defers building a Timer2 description until invoked: index 0 yields the stop description and any
 * other index the resume description, both built from the stored timer.
 */
package com.drabenex.xmediator.core.domain.banner;

import kotlin.jvm.functions.Function0;

public final class BannerIndexedInvoker implements Function0 {
    public final int index;
    public final Timer2 timer;

    public BannerIndexedInvoker(Timer2 timer2, int index) {
        this.index = index;
        this.timer = timer2;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return Timer2.describeStop(this.timer);
            default:
                return Timer2.describeResume(this.timer);
        }
    }
}
