/*
 * Creates objects and invokes methods by class name through reflection. Classes are resolved
 * through a shared name-keyed cache, so repeated lookups skip Class.forName. Failures are logged,
 * and when throwOnError is set they are rethrown wrapped in RuntimeException; otherwise the call
 * quietly returns nothing useful. createInstance yields a ReflectiveInstance whose instance stays
 * null on failure, and callOnReceive then logs and returns instead of invoking.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Hashtable;

public final class Reflection {
    /**
     * Global switch read by every catch block here: false keeps failures to log entries, true
     * turns them into RuntimeExceptions.
     */
    public static boolean throwOnError = false;

    @NonNull
    @SuppressWarnings("unchecked")
    public static ReflectiveInstance createInstance(@NonNull String qualifiedClassName) {
        ReflectiveInstance reflectionInstance = new ReflectiveInstance();
        try {
            Class clazz = ClassCache.forName(qualifiedClassName);
            Constructor declaredConstructor = clazz.getDeclaredConstructor();
            // Lets a non-public no-argument constructor be used; a class without a no-argument
            // constructor ends in the catch below.
            declaredConstructor.setAccessible(true);
            reflectionInstance.instance = declaredConstructor.newInstance();
        } catch (Exception e) {
            MRGSLog.error(String.format("[REFLECTION] Fail to create instance of class %s via reflection", qualifiedClassName), e);
            if (throwOnError) {
                throw new RuntimeException(e);
            }
        }

        return reflectionInstance;
    }

    /**
     * Only ClassNotFoundException is caught, so Errors raised while loading or initializing the
     * class propagate to the caller.
     */
    public static boolean classExists(@NonNull String qualifiedClassName) {
        try {
            ClassCache.forName(qualifiedClassName);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static final class ClassCache {
        /**
         * Hashtable methods are synchronized, so concurrent lookups share it; it holds no null
         * values, so a null get means not yet cached.
         */
        public static final Hashtable classes = new Hashtable();

        @NonNull
        @SuppressWarnings("unchecked")
        public static Class<?> forName(@NonNull String qualifiedClassName) throws ClassNotFoundException {
            Class<?> cachedClass = (Class) classes.get(qualifiedClassName);
            if (cachedClass != null) {
                return cachedClass;
            }
            // Failed lookups are not cached, so a missing class is searched for again on each
            // call.
            Class<?> cls = Class.forName(qualifiedClassName);
            classes.put(qualifiedClassName, cls);
            return cls;
        }
    }

    public static final class ReflectiveInstance {
        public Object instance;

        public ReflectiveInstance() {
            this.instance = null;
        }

        @SuppressWarnings("unchecked")
        public final void callOnReceive(@NonNull Class[] types, @NonNull Object... objects) {
            // A count mismatch throws whatever throwOnError says, before any null or lookup check.
            if (objects.length != types.length) {
                throw new RuntimeException(String.format("Number of passed types (%d) does not match number of passed arguments (%d)",
                        types.length, objects.length));
            }
            if (instance == null) {
                MRGSLog.error(String.format("[REFLECTION] Cannot call dynamic method %s on null-object", "onReceive"));
                return;
            }
            try {
                // getMethod finds only public methods, inherited ones included, whose parameter
                // types match the given array exactly.
                Method method = instance.getClass().getMethod("onReceive", types);
                method.invoke(instance, objects);
            } catch (Exception e) {
                MRGSLog.error(String.format("[REFLECTION] Fail to invoke dynamic method %s.%s via reflection",
                        instance.getClass().getName(), "onReceive"), e);
                if (throwOnError) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static void invokeChartboostStatic(@NonNull Class[] types, @NonNull Object... objects) {
        String qualifiedClassName = "com.chartboost.sdk.Chartboost";
        String staticMethdName = "addDataUseConsent";
        if (objects.length != types.length) {
            throw new RuntimeException(String.format("Number of passed types (%d) does not match number of passed arguments (%d)",
                    types.length, objects.length));
        }
        try {
            Method method = ClassCache.forName(qualifiedClassName).getMethod(staticMethdName, types);
            // A null receiver works only because addDataUseConsent is looked up as a static method
            // of the fixed Chartboost class.
            method.invoke(null, objects);
        } catch (Exception e) {
            MRGSLog.error(String.format("[REFLECTION] Fail to invoke static method %s.%s via reflection", qualifiedClassName, staticMethdName), e);
            if (throwOnError) {
                throw new RuntimeException(e);
            }
        }
    }
}
