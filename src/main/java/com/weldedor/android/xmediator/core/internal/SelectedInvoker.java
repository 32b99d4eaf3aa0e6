/*
 * Defers a description of one BatchEvent. Selector 0 uses EventBatcher.describeEvent, and any
 * other value uses AdOpportunityTracker.describeBatchEvent.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class SelectedInvoker implements Function0 {
    public final int selector;
    public final BatchEvent target;

    public SelectedInvoker(BatchEvent target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                    return EventBatcher.describeEvent(target);
            default:
                    return AdOpportunityTracker.describeBatchEvent(target);
        }
    }
}
