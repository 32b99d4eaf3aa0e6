/*
 * Wraps one of two PostbidWaterfallRunner log-message builders as a no-argument function, so the
 * text is built only when the function is invoked. Selector 0 picks the start-waterfall message;
 * any other selector yields the instances message for the same runner and waterfall.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class DispatchingFunction implements Function0 {
    public final int selector;
    public final PostbidWaterfallRunner target;
    public final PostbidWaterfall next;

    public DispatchingFunction(PostbidWaterfallRunner target, PostbidWaterfall next, int selector) {
        this.selector = selector;
        this.target = target;
        this.next = next;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return PostbidWaterfallRunner.startWaterfallMessage(target, next);
            default:
                return PostbidWaterfallRunner.waterfallInstancesMessage(target, next);
        }
    }
}
