/*
 * Defers one of six static TopActivitiesLifecycleCallbacks calls on a captured activity until
 * invoke runs. The index fixed at construction picks which call receives the activity.
 */
package com.weldedor.android.xmediator.core.domain.context;

import android.app.Activity;

import kotlin.jvm.functions.Function0;

public final class TopActivitySupplier implements Function0<Object> {
    public final int action;
    public final Activity activity;

    public TopActivitySupplier(Activity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Cases follow lifecycle order: 0 created, 1 started, 2 resumed, 3 paused and 4 stopped.
        // Index 5 and any other value, negatives included, reach destroyedMessage.
        switch (this.action) {
            case 0:
                return TopActivitiesLifecycleCallbacks.createdMessage(this.activity);
            case 1:
                return TopActivitiesLifecycleCallbacks.startedMessage(this.activity);
            case 2:
                return TopActivitiesLifecycleCallbacks.resumedMessage(this.activity);
            case 3:
                return TopActivitiesLifecycleCallbacks.pausedMessage(this.activity);
            case 4:
                return TopActivitiesLifecycleCallbacks.stoppedMessage(this.activity);
            default:
                return TopActivitiesLifecycleCallbacks.destroyedMessage(this.activity);
        }
    }
}
