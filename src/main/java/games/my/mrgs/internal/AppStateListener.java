/*
 * Callback contract with five no-argument lifecycle hooks; implementers must define all of them.
 */
package games.my.mrgs.internal;

public interface AppStateListener {
    void onStart();
    void onStop();
    void onPause();
    void onResume();
    void onDestroy();
}
