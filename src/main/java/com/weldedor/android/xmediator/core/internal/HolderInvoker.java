/*
 * Defers a description of a SegmentationSessionConfiguration. Selector 0 uses
 * SessionConfigurationDescriber.describe, and any other value uses
 * SegmentationService.describeConfiguration.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class HolderInvoker implements Function0 {
    public final int selector;
    public final SegmentationSessionConfiguration holder;

    public HolderInvoker(SegmentationSessionConfiguration holder, int selector) {
        this.selector = selector;
        this.holder = holder;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                    return SessionConfigurationDescriber.describe(this.holder);
            default:
                    return SegmentationService.describeConfiguration(this.holder);
        }
    }
}
