/*
 * Memoizes Class.forName lookups by name in a shared static Hashtable; failed lookups are not
 * stored, so a missing class throws ClassNotFoundException on every call.
 */
package games.my.mrgs.internal;

import java.util.Hashtable;

public abstract class ClassCache {
    public static final Hashtable cache = new Hashtable<String, Class>();

    public static Class loadClass(final String className) throws ClassNotFoundException {
        if (cache.containsKey(className)) {
            return ((Class) cache.get(className));
        } else {
            final Class result = Class.forName(className);
            cache.put(className, result);
            return result;
        }
    }
}
