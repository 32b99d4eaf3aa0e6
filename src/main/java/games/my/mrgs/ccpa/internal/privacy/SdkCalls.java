package games.my.mrgs.ccpa.internal.privacy;

import java.lang.reflect.InvocationTargetException;

/**
 * Calls into an ad SDK that this build may not hold, by name. Unlike ReflectionUtils, failures are
 * thrown, so the adapter's own catch logs them as a failed call.
 */
final class SdkCalls {
    private SdkCalls() {
    }

    static Object callStatic(String className, String method, Class<?>[] types, Object... args) throws Throwable {
        try {
            return Class.forName(className).getMethod(method, types).invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
    }

    static Object call(Object target, String method, Class<?>[] types, Object... args) throws Throwable {
        if (target == null) {
            throw new NullPointerException("no instance to call " + method + " on");
        }
        try {
            return target.getClass().getMethod(method, types).invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
    }

    static Object construct(String className, Class<?>[] types, Object... args) throws Throwable {
        try {
            return Class.forName(className).getConstructor(types).newInstance(args);
        } catch (InvocationTargetException e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object enumValue(String enumClass, String name) throws ClassNotFoundException {
        return Enum.valueOf((Class) Class.forName(enumClass), name);
    }
}
