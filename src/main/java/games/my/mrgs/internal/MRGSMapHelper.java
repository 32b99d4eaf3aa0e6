/*
 * Reads one key from an MRGSMap. It returns the stored value when that value is non-null. It
 * returns the given default when the value is null or when the lookup throws any Throwable, which
 * is swallowed.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSMap;

import java.io.Serializable;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class MRGSMapHelper {

    public static Object valueOrDefault(@NonNull MRGSMap map, @NonNull String key, Serializable defaultValue) {
        Object value = defaultValue;

        try {
            Object mapValue = map.valueForKey(key);
            if (mapValue != null) {
                value = mapValue;
            }
        } catch (Throwable ignored) {
        }

        return value;
    }
}
