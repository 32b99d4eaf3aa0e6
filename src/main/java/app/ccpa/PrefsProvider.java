package app.ccpa;

import android.content.Context;

import androidx.annotation.NonNull;

import util.SharedPreferencesWrapper;

public final class PrefsProvider {
    @NonNull
    public final Context context;

    public PrefsProvider(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Builds a new wrapper over the "mrgsccpa" file on every call; nothing is cached.
     */
    public final SharedPreferencesWrapper prefs() {
        return new SharedPreferencesWrapper(context, "mrgsccpa");
    }
}
