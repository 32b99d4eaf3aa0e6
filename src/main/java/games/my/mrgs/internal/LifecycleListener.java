/*
 * Callback contract for the five activity lifecycle stages: start, stop, pause, resume and
 * destroy.
 */
package games.my.mrgs.internal;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface LifecycleListener {
    void onStart();
    void onStop();
    void onPause();
    void onResume();
    void onDestroy();
}
