/*
 * Finds a live AgreementManager by its key string among the managers kept as keys of a weak map,
 * so a manager drops out once nothing else holds it.
 */
package app.cache;

import android.text.TextUtils;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class CacheRegistry {
    public final static WeakHashMap instances = new WeakHashMap();

    public static synchronized AgreementManager findByKey(final String input) {
        // A null or empty key returns null without scanning; otherwise the first match in map
        // iteration order wins.
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        for (final Map.Entry entry : (Set<Map.Entry>) instances.entrySet()) {
            if (((AgreementManager) entry.getKey()).key.equals(input)) {
                return (AgreementManager) entry.getKey();
            }
        }
        return null;
    }
}
