/*
 * Defers producing a value from a stored boolean: type codes 0 to 2 pass the flag to one of three
 * message builders, and any other code returns the flag itself.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class BooleanValueInvoker implements Function0 {

    public final int type;

    public final boolean flag;

    public BooleanValueInvoker(
            boolean flag,
            int type
    ) {
        this.type = type;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        // The type code is fixed at construction, so each instance always takes the same branch.
        switch (this.type) {
            case 0:
                return (Object)NativeAutorefreshController.timerElapsedMessage(this.flag);
            case 1:
                return (Object)IafFullscreenLoadable.sequenceErrorMessage(this.flag);
            case 2:
                return (Object)FullscreenAd2.isReadyMessage(this.flag);
            default:
                return this.flag;
        }
    }
}
