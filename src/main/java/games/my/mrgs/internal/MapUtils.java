/*
 * Map helpers: one reads an MRGSMap entry with a fallback, and the other adds a string to a
 * HashMap only when it is non-null.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSMap;

import java.io.Serializable;
import java.util.HashMap;

public final class MapUtils {

    public static Object getValueOrDefault(@NonNull MRGSMap map, @NonNull String key, Serializable defaultValue) {
        // A null value, a missing key or any exception thrown by valueForKey all yield
        // defaultValue.
        try {
            Object value = map.valueForKey(key);
            if (value != null) {
                return value;
            }
        } catch (Throwable ignored) {
        }

        return defaultValue;
    }

    public static void putIfNotNull(@NonNull String key, String value, @NonNull HashMap params) {
        // Null values are skipped, so params never gains a key mapped to null.
        if (value != null) {
            params.put(key, value);
        }
    }
}
