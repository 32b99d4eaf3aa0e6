/*
 * Defers formatting a message about a throwable until invoked; index 0 uses ErrorLogger, index 1
 * TopActivitiesLifecycleCallbacks and any other index TopActivityLifecycleCallbacks, each given
 * the stored error.
 */
package com.drabenex.xmediator.core.domain.banner;

import com.weldedor.android.xmediator.core.domain.context.TopActivitiesLifecycleCallbacks;
import com.weldedor.android.xmediator.core.domain.context.TopActivityLifecycleCallbacks;

import kotlin.jvm.functions.Function0;

public final class ThrowableInvoker implements Function0 {
    public final int index;
    public final Throwable error;

    public ThrowableInvoker(Throwable th, int index) {
        this.index = index;
        this.error = th;
    }

    @Override
    public final Object invoke() {
        // The two callback class names differ by one letter, so check which index a caller passes.
        switch (this.index) {
            case 0:
                return ErrorLogger.errorMessage(this.error);
            case 1:
                return TopActivitiesLifecycleCallbacks.registerFailureMessage(this.error);
            default:
                return TopActivityLifecycleCallbacks.registerFailureMessage(this.error);
        }
    }
}
