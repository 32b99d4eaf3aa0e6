package com.weldedor.android.xmediator.core.domain.context;

import android.app.Activity;

import kotlin.jvm.functions.Function0;

/**
 * Supplies a lifecycle log message for the stored activity, with kind choosing both the event and
 * the class that builds the text. Kinds zero to two use TopActivitiesLifecycleCallbacks for
 * stopped, resumed and started. Kind three uses TopActivityLifecycleCallbacks for paused. Any
 * other value uses TopActivityLifecycleCallbacks for stopped.
 */
public final class TopActivityLookup implements Function0 {
    // Selects which value this shared supplier produces.
    public final int kind;
    public final Activity activity;

    public TopActivityLookup(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return TopActivitiesLifecycleCallbacks.activityStoppedMessage(this.activity);
            case 1:
                return TopActivitiesLifecycleCallbacks.activityResumedMessage(this.activity);
            case 2:
                return TopActivitiesLifecycleCallbacks.activityStartedMessage(this.activity);
            case 3:
                return TopActivityLifecycleCallbacks.activityPausedMessage(this.activity);
            // Kind zero and this default both describe a stop but come from differently named
            // classes, so keep them distinct when renumbering kinds.
            default:
                return TopActivityLifecycleCallbacks.activityStoppedMessage(this.activity);
        }
    }
}
