/*
 * Callback contract through which library code learns that an activity was created, started or
 * resumed, receiving that activity, and of a stop, which passes no activity.
 */
package games.my.mrgs.internal;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * Listener used to handle activity lifecycle.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ActivityLifecycleListener {
	void onActivityStarted(@NonNull Activity activity);

	void onActivityResumed(@NonNull Activity activity);

	void onActivityCreated(@NonNull Activity activity);

	void onStop();
}
