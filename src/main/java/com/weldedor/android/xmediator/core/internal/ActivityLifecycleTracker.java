/*
 * Watches activity lifecycle events for the FullscreenCreativeDetector it holds as owner. The
 * first resume seen while the detector's ready flag is false sets the flag, logs the activity's
 * simple class name, and passes the owner's scope and an InitializeOnActivityLambda for that
 * activity to c0_2.D. Later resumes do nothing while ready stays true. The destruction of any
 * activity makes the owner unregister its lifecycle callbacks. The other callbacks have empty
 * bodies.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public final FullscreenCreativeDetector owner;

    public ActivityLifecycleTracker(FullscreenCreativeDetector detector) {
        this.owner = detector;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // This runs for every destroyed activity, not only the one whose resume set ready.
        this.owner.unregisterLifecycleCallbacks();
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        FullscreenCreativeDetector detector = this.owner;
        // The check and the set are separate steps. They are kept consistent because Android
        // delivers lifecycle callbacks on the main thread, so two resumes cannot interleave here.
        if (!detector.ready) {
            detector.ready = true;
            new WeakReference<>(activity);
            final FullscreenCreativeDetector detector2 = this.owner;
            // The message goes to the logger as a Function0 rather than a String, so the logger
            // decides when it is built.
            XMediatorLogger.INSTANCE.debug_brL6HTI(FullscreenCreativeDetector.CREATIVE_DETECTOR_TAG, new Function0() {
                @Override
                public Object invoke() {
                    String logResumedActivity;
                    logResumedActivity = ActivityLifecycleTracker.logResumedActivity(detector2, activity);
                    return logResumedActivity;
                }
            });
            kotlinx.coroutines.c0_2.D(this.owner.scope, null, null, new InitializeOnActivityLambda(this.owner, activity, null), 3);
        }
    }

    /**
     * For an activity of class MainActivity, this builds "Activity resumed: MainActivity" and
     * returns it after the detector's formatLog has processed it.
     */
    public static final String logResumedActivity(FullscreenCreativeDetector detector, Activity activity) {
        StringBuilder message = new StringBuilder();
        message.append("Activity resumed: ");
        return detector.formatLog(message.append(activity.getClass().getSimpleName()).toString());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
