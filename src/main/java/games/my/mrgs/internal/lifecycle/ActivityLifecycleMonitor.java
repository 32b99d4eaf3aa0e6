/*
 * Records the current activity, the number of active activities and the last lifecycle event, and
 * passes that state to a LifecycleForwarder. When a listener is set after the app is already
 * running, setLifecycleListener uses the recorded state to replay the started and resumed
 * callbacks the listener missed. It also sets a SelfDiagnostics flag that shows which case
 * applied. getStateInfo returns a snapshot of the same state as a map for diagnostics.
 */
package games.my.mrgs.internal.lifecycle;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.internal.LifecycleForwarder;
import games.my.mrgs.internal.diagnostics.SelfDiagnostics;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public final class ActivityLifecycleMonitor extends ActivityLifecycle {

    public static final int STATE_IDLE = 0;

    @Nullable
    public Activity currentActivity;
    // hasActiveActivities reports true only when this count is above zero.
    public final AtomicInteger activitiesCount = new AtomicInteger(0);
    @Nullable
    public LifecycleObserver listener;
    @Nullable
    public volatile LifecycleEvent lastEvent = null;
    // A state snapshot taken the first time a listener could not be brought up to date. Once set,
    // later calls keep it unchanged.
    public HashMap blockingCondition = null;

    @Override
    @NonNull
    public final HashMap getStateInfo() {
        // Each field is read once into a local, so the null check and the getName or name call use
        // the same value.
        Activity activity = this.currentActivity;
        LifecycleEvent lifecycleEvent = this.lastEvent;
        HashMap hashMap = new HashMap();
        hashMap.put("currentActivity", activity != null ? activity.getClass().getName() : null);
        hashMap.put("activitiesCount", this.activitiesCount.get());
        hashMap.put("lastEvent", lifecycleEvent != null ? lifecycleEvent.name() : null);
        HashMap blockingCondition = this.blockingCondition;
        if (blockingCondition != null) {
            hashMap.put("blockingCondition", blockingCondition);
        }
        return hashMap;
    }

    @Override
    @Nullable
    public final Activity getCurrentActivity() {
        return this.currentActivity;
    }

    @Override
    public final boolean hasActiveActivities() {
        return this.activitiesCount.get() > 0;
    }

    @Override
    public final void setLifecycleListener(@Nullable LifecycleForwarder lifecycleForwarder) {
        Log.d("b", "setOnLifecycleListener: " + lifecycleForwarder);
        this.listener = lifecycleForwarder;
        if (lifecycleForwarder == null) {
            return;
        }
        Activity activity = this.currentActivity;
        // With no activity or no recorded event there is nothing to replay, so the state is only
        // flagged as missing.
        if (activity == null || this.lastEvent == null) {
            SelfDiagnostics.INSTANCE.lifecycleStateMissing = true;
            return;
        }
        // Replay the lifecycle state the new listener has missed
        if (this.lastEvent == LifecycleEvent.ON_RESUME
                || (this.activitiesCount.get() > 0 && this.lastEvent == LifecycleEvent.ON_STOP)) {
            SelfDiagnostics.INSTANCE.resumedOnListenerSet = true;
            LifecycleObserver lifecycleObserver = this.listener;
            Activity activity2 = this.currentActivity;
            ((LifecycleForwarder) lifecycleObserver).onApplicationStarted(activity2);
            ((LifecycleForwarder) this.listener).onActivityResumed(this.currentActivity);
            return;
        }
        // ON_START, or ON_PAUSE while the count is above zero, replays only onApplicationStarted.
        if (this.lastEvent == LifecycleEvent.ON_START
                || (this.activitiesCount.get() > 0 && this.lastEvent == LifecycleEvent.ON_PAUSE)) {
            SelfDiagnostics.INSTANCE.startedOnListenerSet = true;
            ((LifecycleForwarder) this.listener).onApplicationStarted(this.currentActivity);
            return;
        }
        // Any other case, such as ON_STOP with a count of zero, replays nothing and is recorded as
        // blocked.
        SelfDiagnostics.INSTANCE.lifecycleBlocked = true;
        if (this.blockingCondition == null) {
            this.blockingCondition = getStateInfo();
        }
    }
}
