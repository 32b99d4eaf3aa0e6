/*
 * Keeps one per-install hash key in the mrgsgdpr preferences. getOrCreateHashKey generates and
 * saves a random MD5 id when none is stored, while observeHashKey only reads and never creates
 * one.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;

import util.StringUtils;

import optional.Optional;

import app.tornerio.MrgsCrypto;

import util.SharedPreferencesWrapper;

public final class GdprHashStorage {
    private static final String GDPR_PREFS_FILE = "mrgsgdpr";
    private static final String HASH_KEY = "gdpr_hash_key";

    @NonNull
    public static String getOrCreateHashKey() {
        SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getPreferences(GDPR_PREFS_FILE);
        String value = prefs.getString(HASH_KEY, null);
        // An empty stored value is treated like a missing one and replaced.
        if (StringUtils.isEmpty(value)) {
            value = MrgsCrypto.randomMd5Id();
            SharedPreferencesWrapper.EditorWrapper editor = (SharedPreferencesWrapper.EditorWrapper) prefs.edit();
            editor.putString(HASH_KEY, value);
            editor.apply();
        }
        return value;
    }

    @NonNull
    public static Optional observeHashKey() {
        SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getPreferences(GDPR_PREFS_FILE);
        String rawValue = prefs.getString(HASH_KEY, null);

        // Returns an empty Optional until some call to getOrCreateHashKey has stored a key.
        return Optional.ofNullable(rawValue);
    }
}
