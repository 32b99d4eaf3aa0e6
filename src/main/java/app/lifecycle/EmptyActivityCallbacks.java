/*
 * Lets subclasses handle only the start, resume, pause and stop callbacks: creation, destruction
 * and state saving are empty and final, so subclasses cannot override them.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Lifecycle callbacks that ignore creation, destruction and state saving.
 */
public abstract class EmptyActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public final void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle savedInstanceState) {

    }
}
