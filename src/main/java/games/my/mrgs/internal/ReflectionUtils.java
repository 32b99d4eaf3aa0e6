/*
 * Static helpers that load classes, create instances, read static fields and call methods by name
 * through Java reflection. It also holds GDPR hash-key storage, map defaults and transfer error
 * handling. The reflective helpers log failures through MRGSLog.error and return null or an
 * unfilled result. When throwOnError is set, they rethrow the failure wrapped in RuntimeException.
 * classExists only answers false. The hash-key methods share the "mrgsgdpr" preferences file and
 * the "gdpr_hash_key" entry.
 */
package games.my.mrgs.internal;

import util.SharedPreferencesWrapper;

import app.tornerio.MrgsCrypto;

import holder.ReflectionResult;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;

import games.my.mrgs.internal.api.HttpRequest;

import request.RequestMapper;

import optional.Optional;

import util.StringUtils;

import java.io.Serializable;
import java.lang.reflect.Constructor;

public abstract class ReflectionUtils {

    /**
     * A global switch read by createInstance, getStaticField and the invoke helpers: when true, a
     * reflection failure is rethrown instead of only logged.
     */
    public static boolean throwOnError;
    /**
     * These arrays are in the form decodeString takes, and decoding one yields one character per
     * element.
     */
    public static final int[] encodedTableA = {83, 90, 76, 78, 72, 71, 68, 22, 24, 6, 4, 6, 0, 81, 66, 87, 68, 92, 95, 93, 83, 86,
            86, 82, 115, 11, 11, 6, 16, 115, 115, 115, 115, 122, 122, 126, 126, 122, 122, 118, 57, 55, 34, 54, 48, 34,
            47, 37, 32, 107, 109, 111, 109, 107, 101, 103, 54, 15, 13, 15, 13, 6};
    public static final int[] encodedTableB = {22, 105, 26, 112, 19, 102, 95, 25, 28, 102, 87, 92, 68, 93, 87, 100, 88, 64, 105, 88,
            83, 78, 87, 82, 77, 43, 22, 26, 33, 12, 6, 55, 0, 126, 47, 43, 3, 126, 20, 40, 36, 17, 99, 107, 2, 54, 20,
            18, 51, 111, 22, 16, 17, 57, 21, 11, 19, 48, 18, 47, 85, 44, 45, 47};
    public static final int[] encodedTableC = {107, 80, 97, 26, 126, 30, 66, 26, 122, 93, 88, 115, 65, 2, 87, 70, 117, 95, 93, 110,
            126, 127, 5, 75, 93, 11, 47, 44, 54, 112, 61, 14, 9, 14, 0, 46, 122, 26, 61, 45, 35, 32, 39, 53, 35, 13, 63,
            30, 39, 29, 16, 108, 47, 55, 47, 29, 51, 20, 40, 53, 58, 45, 55, 19};
    public static final int[] encodedTableD = {106, 78, 64, 101, 26, 90, 68, 25, 71, 92, 85, 118, 82, 117, 99, 78, 5, 66, 117, 8, 9,
            8, 89, 71, 91, 35, 21, 33, 44, 125, 34, 36, 18, 125, 11, 19, 36, 125, 20, 10, 119, 39, 99, 34, 7, 22, 62,
            62, 30, 110, 8, 49, 98, 17, 52, 22, 11, 87, 9, 3, 47, 22, 32, 33};
    public static final String[] CLASS_NAMES = new String[]{"games.mrgsdependencies.MRGSDependenciesVersion", "games.gamecenter.MRGSGameCenterVersion"};

    public static ReflectionResult createInstance(String className) {
        // The result is returned even on failure, with value left unset.
        ReflectionResult result = new ReflectionResult(1);
        try {
            Class clazz = Class.forName(className);
            Constructor constructor = clazz.getDeclaredConstructor();
            // setAccessible allows a private no-argument constructor. A class without a
            // no-argument constructor fails with NoSuchMethodException, which lands in the catch.
            constructor.setAccessible(true);
            result.value = constructor.newInstance();
        } catch (Exception e) {
            MRGSLog.error("[REFLECTION] Fail to create instance of class " + className + " via reflection", e);
            if (throwOnError) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    // Each element is XORed with its index plus 39.
    public static String decodeString(int[] array) {
        // The key is 39 for the first element, 40 for the second and so on, so equal values at
        // different positions give different characters. An empty array returns an empty string.
        String result = "";
        for (int i = 0; i < array.length; i++) {
            result += (char) ((i + 39) ^ array[i]);
        }
        return result;
    }

    public static void handleTransferError(HttpRequest request, int retryCount, TransferManager.MRGSTransferException exception) {
        MRGSLog.vp("exception = " + exception.getLocalizedMessage());
        // The request leaves the pending list first. It is queued in sendBuffer again only if it
        // is persistent and retryCount is neither 400 nor 404, so those two values end its
        // retries.
        TransferManager2.pendingRequests.remove(request);
        if (request.persistent && retryCount != 400 && retryCount != 404) {
            TransferManager2.sendBuffer.add(request);
        }
        // The handler hears of the failure with the exception message and the request's own
        // "params" sub-map, whether or not the request was queued again.
        MRGSMap map = RequestMapper.toMap(request);
        TransferManager2.responseHandler.onResponse(map, exception.getMessage(), (MRGSMap) map.get("params"));
    }

    public static String getOrCreateHashKey() {
        SharedPreferencesWrapper store = SharedPreferencesWrapper.getPreferences("mrgsgdpr");
        String key = store.prefs.getString("gdpr_hash_key", null);
        // When the stored key is null or empty, a new random id is generated and saved, so later
        // calls return that same key.
        if (StringUtils.isEmpty(key)) {
            key = MrgsCrypto.randomMd5Id();
            SharedPreferencesWrapper.EditorWrapper editor = (SharedPreferencesWrapper.EditorWrapper) store.edit();
            editor.putString("gdpr_hash_key", key);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a call made right after already sees the key.
            editor.apply();
        }
        return key;
    }

    public static Object getMapValueOrDefault(MRGSMap map, String key, Serializable defaultValue) {
        try {
            // A null value and any Throwable from valueForKey both yield the default; any other
            // stored value is returned unchanged, whatever its type.
            Object value = map.valueForKey(key);
            return value != null ? value : defaultValue;
        } catch (Throwable th) {
            return defaultValue;
        }
    }

    public static Optional getHashKeyWrapper() {
        // Unlike getOrCreateHashKey, this only reads the entry and never generates or stores a
        // key.
        SharedPreferencesWrapper store = SharedPreferencesWrapper.getPreferences("mrgsgdpr");
        String key = store.prefs.getString("gdpr_hash_key", null);
        return Optional.ofNullable(key);
    }

    public static Object getStaticField(String className, String fieldName) {
        try {
            Class clazz = Class.forName(className);
            // getField finds only public fields, inherited ones included. get(null) reads a static
            // value, and an instance field fails here and is logged.
            return clazz.getField(fieldName).get(null);
        } catch (Exception e) {
            MRGSLog.error("[REFLECTION] Fail to get static field " + className + "." + fieldName + " via reflection", e);
            if (throwOnError) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    public static Object invokeMethod(Object target, String methodName) {
        // Both type and argument lists are empty, so the count check always passes.
        return invokeMethodWithArgs(target, methodName, new Class[0]);
    }

    public static Object invokeMethodWithArgs(Object target, String methodName, Class[] paramTypes, Object... args) {
        Object result = null;
        // The count check sits outside the try, so a mismatch throws even when throwOnError is
        // false.
        if (args.length != paramTypes.length) {
            String format = String.format("Number of passed types (%d) does not match number of passed arguments (%d)",
                new Object[]{Integer.valueOf(paramTypes.length), Integer.valueOf(args.length)});
            throw new RuntimeException(format);
        }
        try {
            // getMethod finds only public methods, inherited ones included. A null target makes
            // getClass throw NullPointerException, which is caught and logged with the generic
            // message.
            result = target.getClass().getMethod(methodName, paramTypes).invoke(target, args);
        } catch (Exception exception) {
            if (target != null) {
                MRGSLog.error("[REFLECTION] Fail to invoke dynamic method " + target.getClass().getName() + "." + methodName + " via reflection", exception);
            } else {
                MRGSLog.error("[REFLECTION] Fail to invoke dynamic method via reflection", exception);
            }
            if (throwOnError) {
                throw new RuntimeException(exception);
            }
        }
        return result;
    }

    public static void invokeStaticVoid(String className, String methodName, Class[] paramTypes, Object... args) {
        if (args.length != paramTypes.length) {
            String format = String.format("Number of passed types (%d) does not match number of passed arguments (%d)",
                new Object[]{Integer.valueOf(paramTypes.length), Integer.valueOf(args.length)});
            throw new RuntimeException(format);
        }
        try {
            Class clazz = Class.forName(className);
            // Invoking with a null receiver works only for static methods; an instance method
            // fails and is logged.
            clazz.getMethod(methodName, paramTypes).invoke(null, args);
        } catch (Exception exception) {
            MRGSLog.error("[REFLECTION] Fail to invoke static method " + className + "." + methodName + " via reflection", exception);
            if (throwOnError) {
                throw new RuntimeException(exception);
            }
        }
    }

    public static Object invokeStatic(String className, String methodName) {
        // This is the zero-argument form, so the count check in invokeStaticWithArgs always
        // passes.
        return invokeStaticWithArgs(className, methodName, new Class[0]);
    }

    public static Object invokeStaticWithArgs(String className, String methodName, Class[] paramTypes, Object... args) {
        Object result = null;
        if (args.length != paramTypes.length) {
            String format = String.format("Number of passed types (%d) does not match number of passed arguments (%d)",
                new Object[]{Integer.valueOf(paramTypes.length), Integer.valueOf(args.length)});
            throw new RuntimeException(format);
        }
        try {
            Class clazz = Class.forName(className);
            // The method's return value is passed back, with primitives boxed. A void method or a
            // failure gives null.
            result = clazz.getMethod(methodName, paramTypes).invoke(null, args);
        } catch (Exception exception) {
            MRGSLog.error("[REFLECTION] Fail to invoke static method " + className + "." + methodName + " via reflection", exception);
            if (throwOnError) {
                throw new RuntimeException(exception);
            }
        }
        return result;
    }

    public static boolean classExists(String className) {
        // ClassNotFoundException is the expected negative answer and is not logged. Any other
        // Throwable, such as a failing static initializer run by Class.forName, is logged and also
        // gives false.
        boolean flag = false;
        try {
            Class.forName(className);
            flag = true;
        } catch (ClassNotFoundException e) {
        } catch (Throwable exception) {
            MRGSLog.error("MRGSReflection isClassExists error: " + exception.getMessage());
        }
        return flag;
    }
}
