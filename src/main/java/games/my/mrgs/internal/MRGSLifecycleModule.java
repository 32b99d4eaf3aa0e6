/*
 * Base for service modules that take activity lifecycle callbacks; every hook is an empty default,
 * so subclasses override only the ones they need.
 */
package games.my.mrgs.internal;

import android.app.Activity;

import androidx.annotation.NonNull;

public abstract class MRGSLifecycleModule implements ServiceModule {
    public void onAppStart(@NonNull Activity activity) {

    }

    public void onAppStop(@NonNull Activity activity) {

    }

    public void onStart(@NonNull Activity activity) {

    }

    public void onStop(@NonNull Activity activity) {

    }
}
