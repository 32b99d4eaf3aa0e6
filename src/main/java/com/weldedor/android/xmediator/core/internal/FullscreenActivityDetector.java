/*
 * Watches one activity's pause and resume through application-wide lifecycle callbacks. register
 * validates the activity, keeps it only through a weak reference, installs the callbacks once and
 * launches a pause watch job. onActivityPaused cancels that job and marks the activity paused.
 * onActivityResumed, only after such a pause, launches a resume watch job. unregister removes the
 * callbacks and clears the reference, listener and config. All jobs run in one scope built from
 * the dispatchers' default context.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.drabenex.xmediator.core.utils.XMediatorToggles;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.lang.ref.WeakReference;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import textutil.StringBuilderAppends;

public final class FullscreenActivityDetector implements Application.ActivityLifecycleCallbacks {
    public final String name;
    public final Activity activity;
    /**
     * Only its lazily created default context is read, once, to build the scope.
     */
    public final CoroutineDispatchers sdkConfig;
    /**
     * The class reads the show delay only for the registration log message.
     */
    public final long showDelay;
    public final long closeDelay;
    public final String logTag;
    /**
     * Restarted on each successful registration; resumeTimer is restarted on each resume that
     * follows a tracked pause.
     */
    public final ElapsedTimer pauseTimer;
    public final ElapsedTimer resumeTimer;
    public final CoroutineScope scope;
    /**
     * Weak, so the detector does not keep the activity alive. register sets it, unregister clears
     * it, and both lifecycle callbacks compare incoming activities against it.
     */
    public WeakReference activityRef;
    public DetectorListener listener;
    public DetectorConfig config;
    /**
     * Set when the watched activity pauses and cleared when it resumes; onActivityResumed acts
     * only while this is true.
     */
    public boolean paused;
    /**
     * Prevents adding the callbacks twice: only register sets it, and only unregister clears it.
     */
    public boolean registered;
    /**
     * Each job is cancelled before being replaced, so at most one pause job and one resume job are
     * live at a time.
     */
    public Job pauseJob;
    public Job resumeJob;

    public FullscreenActivityDetector(String name, Activity activity, CoroutineDispatchers coroutineDispatchers, long showDelay, long closeDelay, String logTag) {
        ElapsedTimer elapsedTimer = new ElapsedTimer();
        ElapsedTimer elapsedTimer2 = new ElapsedTimer();
        // A null dispatchers object or log tag throws NullPointerException here; name and activity
        // are stored unchecked.
        coroutineDispatchers.getClass();
        logTag.getClass();
        this.name = name;
        this.activity = activity;
        this.sdkConfig = coroutineDispatchers;
        this.showDelay = showDelay;
        this.closeDelay = closeDelay;
        this.pauseTimer = elapsedTimer;
        this.resumeTimer = elapsedTimer2;
        this.logTag = logTag;
        // Every watch job launched later runs in this scope.
        this.scope = kotlinx.coroutines.c0_2.c(((CoroutineContext) coroutineDispatchers.defaultLazy.getValue()).plus(kotlinx.coroutines.c0_2.f()));
    }

    /**
     * The message helpers are static and take the detector, so log lambdas can build text from its
     * name and activity class on demand.
     */
    public static final String invalidStateMessage(FullscreenActivityDetector detector) {
        return detector.name + " Activity " + detector.activity.getClass().getName() + " is not in a valid state. Won't start detector.";
    }

    public static final String registeredMessage(FullscreenActivityDetector detector) {
        return detector.name + " Registered for " + detector.activity.getClass().getName() + " with close delay " + detector.closeDelay
                + " and show delay " + detector.showDelay;
    }

    public static final String unregisteredMessage(FullscreenActivityDetector detector) {
        return TextJoiner.join(new StringBuilder(), detector.name, " Unregistered");
    }

    public final void register(DetectorConfig detectorConfig, DetectorListener detectorListener) {
        // An activity that fails validation leaves reference, listener and config untouched; a
        // warning is logged and nothing else happens.
        if (!isActivityValid(this.activity)) {
            XMediatorLogger.INSTANCE.warning_brL6HTI(this.logTag, new DetectorLogMessage(this, 2));
            return;
        }
        // The reference always points to the same final activity, so a repeat call while
        // registered only swaps listener and config, without adding callbacks again or launching a
        // new job.
        this.activityRef = new WeakReference(this.activity);
        this.listener = detectorListener;
        this.config = detectorConfig;
        if (!this.registered) {
            try {
                // Removing before adding keeps the callbacks from being installed twice even if
                // they were still attached.
                this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                this.activity.getApplication().registerActivityLifecycleCallbacks(this);
                this.registered = true;
                XMediatorLogger.INSTANCE.info_brL6HTI(this.logTag, new DetectorLogMessage(this, 3));
                // The pause timer and two new timers all start now; the new pair goes to the pause
                // job, so it measures from this moment with timers that no other code restarts.
                ElapsedTimer timer = this.pauseTimer;
                timer.startTime = timer.clock.now();
                ElapsedTimer firstTimer = new ElapsedTimer();
                firstTimer.startTime = firstTimer.clock.now();
                ElapsedTimer secondTimer = new ElapsedTimer();
                secondTimer.startTime = secondTimer.clock.now();
                // Any earlier pause job is cancelled and dropped before the new one is launched,
                // so only the newest one runs.
                Job job = this.pauseJob;
                if (job != null) {
                    job.cancel(null);
                }
                this.pauseJob = null;
                this.pauseJob = kotlinx.coroutines.c0_2.D(this.scope, null, null, new PauseRecoveryJob(this, secondTimer, firstTimer, null), 3);
            } catch (Exception e) {
                XMediatorLogger.INSTANCE.warning_brL6HTI(this.logTag, new DetectorErrorLogMessage(this, e, 1));
            }
        }
    }

    /**
     * This callback and the other empty ones only reject a null activity (plus a null bundle on
     * save state); the detector ignores those events.
     */
    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        activity.getClass();
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        activity.getClass();
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        activity.getClass();
        Activity activity2 = null;
        WeakReference weakReference = this.activityRef;
        if (weakReference != null) {
            activity2 = (Activity) weakReference.get();
        }
        // Callbacks fire for every activity in the application, so only the watched one counts; if
        // the weak reference is missing or already cleared, nothing happens.
        if (activity2 != null && activity.equals(activity2)) {
            // Pausing cancels the pending pause job and sets paused, which the next resume of the
            // same activity requires.
            Job job = this.pauseJob;
            if (job != null) {
                job.cancel(null);
            }
            this.pauseJob = null;
            this.paused = true;
            XMediatorLogger.INSTANCE.info_brL6HTI(this.logTag, new DetectorActivityLogMessage(this, activity, 0));
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        activity.getClass();
        Activity activity2 = null;
        WeakReference weakReference = this.activityRef;
        if (weakReference != null) {
            activity2 = (Activity) weakReference.get();
        }
        // A resume counts only after a tracked pause; for example, a resume while paused is still
        // false, as before any pause, is ignored.
        if (activity2 != null && activity.equals(activity2) && this.paused) {
            XMediatorLogger.INSTANCE.info_brL6HTI(this.logTag, new DetectorActivityLogMessage(this, activity, 1));
            // Restarts the resume timer and hands two new timers to a new resume job after
            // cancelling any earlier one; clearing paused means another resume needs another pause
            // first.
            ElapsedTimer timer = this.resumeTimer;
            timer.startTime = timer.clock.now();
            ElapsedTimer firstTimer = new ElapsedTimer();
            firstTimer.startTime = firstTimer.clock.now();
            ElapsedTimer secondTimer = new ElapsedTimer();
            secondTimer.startTime = secondTimer.clock.now();
            Job job = this.resumeJob;
            if (job != null) {
                job.cancel(null);
            }
            this.resumeJob = null;
            this.paused = false;
            this.resumeJob = kotlinx.coroutines.c0_2.D(this.scope, null, null, new ResumeRecoveryJob(this, secondTimer, firstTimer, null), 3);
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        activity.getClass();
        bundle.getClass();
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        activity.getClass();
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        activity.getClass();
    }

    public static final String resumedMessage(FullscreenActivityDetector detector, Activity activity) {
        return detector.name + " onActivityResumed (was paused) for " + activity.getClass().getName();
    }

    public static final String unregisterFailedMessage(FullscreenActivityDetector detector, Exception e) {
        return ExceptionText.appendTo(e, new StringBuilder().append(detector.name).append(" Failed to unregister: "));
    }

    public static final String registerFailedMessage(FullscreenActivityDetector detector, Exception e) {
        return ExceptionText.appendTo(e, new StringBuilder().append(detector.name).append(" Failed to register: "));
    }

    /**
     * Validation runs only when its toggle is on; otherwise every activity passes. With it on, a
     * LifecycleOwner below RESUMED fails with the not-resumed warning, and any activity that is
     * finishing or destroyed fails without it. register then logs its own warning in both cases.
     */
    public final boolean isActivityValid(Activity activity) {
        if (XMediatorToggles.INSTANCE.getFullscreenDetectorValidateActivity$com_weldedor_android_xmediator_core()) {
            if ((activity instanceof LifecycleOwner) && !((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                XMediatorLogger.INSTANCE.warning_brL6HTI(this.logTag, new DetectorLogMessage(this, 0));
                return false;
            } else if (activity.isFinishing() || activity.isDestroyed()) {
                return false;
            }
        }
        return true;
    }

    public static final String notResumedMessage(FullscreenActivityDetector detector) {
        return TextJoiner.join(new StringBuilder(), detector.name, " Activity is not resumed. Won't start detector.");
    }

    public static final String pausedMessage(FullscreenActivityDetector detector, Activity activity) {
        return detector.name + " onPause for " + activity.getClass().getName();
    }

    public final void unregister() {
        Activity activity;
        Application application;
        // If never registered, the callbacks are left alone, but reference, listener and config
        // are still cleared below, so a second call only clears them again.
        if (this.registered) {
            try {
                WeakReference weakReference = this.activityRef;
                // When the weak reference is empty, removal is skipped but registered still
                // becomes false.
                if (weakReference != null && (activity = (Activity) weakReference.get()) != null && (application = activity.getApplication()) != null) {
                    application.unregisterActivityLifecycleCallbacks(this);
                }
                this.registered = false;
                XMediatorLogger.INSTANCE.debug_brL6HTI(this.logTag, new DetectorLogMessage(this, 1));
            } catch (Exception e) {
                XMediatorLogger.INSTANCE.warning_brL6HTI(this.logTag, new DetectorErrorLogMessage(this, e, 0));
            }
        }
        this.activityRef = null;
        this.listener = null;
        this.config = null;
    }

    // Warns when the event shows up more than 1500 ms after the configured delay.
    public final void checkTimeout(ElapsedTimer timer, long actualDelay, long configuredDelay, String eventName) {
        // Example with configuredDelay 1000: elapsed 2600 is 1600 over, above 1500, so a warning;
        // elapsed 2400 is 1400 over, so only a debug entry.
        long elapsed = timer.elapsed();
        if (elapsed - configuredDelay > 1500L) {
            // elapsed is captured once, so the text shows the same value the test used, and the
            // string is built only if the lambda runs.
            Function0 message = () -> missingEventDelayedMessage(this, eventName, elapsed, configuredDelay, actualDelay);
            XMediatorLogger.INSTANCE.warning_brL6HTI(this.logTag, message);
            return;
        }
        Function0 message = () -> missingEventMessage(this, eventName, elapsed, actualDelay);
        XMediatorLogger.INSTANCE.debug_brL6HTI(this.logTag, message);
    }

    public static final String missingEventDelayedMessage(FullscreenActivityDetector detector, String eventName, long elapsed, long configuredDelay, long actualDelay) {
        StringBuilder builder = new StringBuilder();
        androidx.datastore.preferences.protobuf.m0.B(builder, detector.name, " Missing ", eventName, " detected after ");
        builder.append(elapsed);
        StringBuilderAppends.appendLongBetween(builder, "ms (configured: ", configuredDelay, "ms, actually delayed: ");
        return LongTextJoiner.joinWithChar(builder, actualDelay, ')');
    }

    public static final String missingEventMessage(FullscreenActivityDetector detector, String eventName, long elapsed, long actualDelay) {
        StringBuilder builder = new StringBuilder();
        androidx.datastore.preferences.protobuf.m0.B(builder, detector.name, " Missing ", eventName, " detected after ");
        return builder.append(elapsed).append("ms (actually delayed: ").append(actualDelay).append(')').toString();
    }
}
