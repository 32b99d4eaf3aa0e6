/*
 * Binds one boolean entry, stored under a non-empty key in AppContext's SharedPreferences, and
 * keeps the last written value in memory.
 */
package app.measurement;

import android.content.SharedPreferences;

import com.google.android.gms.common.internal.Preconditions;

public final class PrefBoolean {

    public final AppContext appContext;
    public final String key;

    public final boolean defaultValue;

    public boolean loaded;

    public boolean value;

    public PrefBoolean(AppContext appContext, String key, boolean defaultValue) {
        this.appContext = appContext;
        Preconditions.checkNotEmpty(key);
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public final void set(boolean z) {
        SharedPreferences.Editor edit = this.appContext.getSharedPreferences().edit();
        edit.putBoolean(this.key, z);
        edit.apply();
        // apply() queues the disk write without waiting, so value changes before the write is
        // known to be persisted.
        this.value = z;
    }
}
