/*
 * Adapts Android's shared-preference change callback to a PreferencesObserver, passing each
 * preferences object and changed key straight through.
 */
package io.bidmachine;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final PreferencesObserver listener;

    public PrefsChangeListener(@NonNull PreferencesObserver listener) {
        this.listener = listener;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        listener.onPreferenceChanged(prefs, key);
    }
}
