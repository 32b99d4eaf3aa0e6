/*
 * Gives access to activity lifecycle state through one shared ActivityLifecycleMonitor, which
 * getInstance creates lazily. The volatile field and the second null check inside the class lock
 * ensure that only one monitor is created, even when threads race on the first call.
 */
package games.my.mrgs.internal.lifecycle;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.internal.LifecycleForwarder;

import java.util.HashMap;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public abstract class ActivityLifecycle {

    public static volatile ActivityLifecycleMonitor instance;

    // Declares no methods. The monitor casts its observer to LifecycleForwarder before calling it.
    public interface LifecycleObserver {

    }

    public static ActivityLifecycle getInstance() {
        if (instance == null) {
            synchronized (ActivityLifecycle.class) {
                if (instance == null) {
                    instance = new ActivityLifecycleMonitor();
                }
            }
        }
        return instance;
    }

    @Nullable
    public abstract Activity getCurrentActivity();

    @NonNull
    public abstract HashMap getStateInfo();

    public abstract boolean hasActiveActivities();

    public abstract void setLifecycleListener(@Nullable LifecycleForwarder lifecycleForwarder);
}
