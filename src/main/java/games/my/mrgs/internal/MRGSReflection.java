/*
 * Lets SDK code work with classes known only by name: it can create instances through no-argument
 * constructors, look up enum constants, read public static fields and call instance or static
 * methods. Every class lookup goes through ClassCache, which keeps each successful Class.forName
 * result by name. A failing call logs the error and returns null, or a receiver whose instance is
 * null, unless throwOnError is set; then it rethrows the cause wrapped in a RuntimeException. The
 * checks that compare argument and type counts run before any try block, so a mismatch always
 * throws, whatever the flag says.
 */
package games.my.mrgs.internal;

import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Hashtable;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class MRGSReflection {

	/**
	 * Holds an object created by newInstance and calls its public onReceive method by name, so the
	 * caller needs no compile-time type for the receiver.
	 */
	@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
	public static final class ReflectedReceiver {
		/**
		 * Stays null when newInstance could not build the object; dispatchOnReceive then only logs
		 * and returns.
		 */
		public Object instance = null;

		/**
		 * getMethod needs the exact declared parameter types of a public method, inherited ones
		 * included. For example, passing {String.class} will not find onReceive(Object).
		 */
		public final void dispatchOnReceive(Class[] argsTypes, Object... args) {
			if (args.length != argsTypes.length) {
				throw new RuntimeException(String.format("Number of passed types (%d) does not match number of passed arguments (%d)", argsTypes.length, args.length));
			}

			Object receiver = instance;

			if (receiver == null) {
				MRGSLog.error(String.format("[REFLECTION] Cannot call dynamic method %s on null-object", "onReceive"));
				return;
			}

			try {
				Method method = receiver.getClass().getMethod("onReceive", argsTypes);
				method.invoke(instance, args);
			} catch (Exception e) {
				MRGSLog.error(String.format("[REFLECTION] Fail to invoke dynamic method %s.%s via reflection", instance.getClass().getName(), "onReceive"), e);
				if (MRGSReflection.throwOnError) {throw new RuntimeException(e);}
			}
		}
	}

	/**
	 * Shared by every helper here. When false, callers must treat a null result as a possible
	 * failure; when true, failures surface as a RuntimeException wrapping the cause.
	 */
	public static boolean throwOnError = false;

	/**
	 * getDeclaredConstructor plus setAccessible lets private no-argument constructors work. A
	 * class with no such constructor leaves instance null. When throwOnError is false, the
	 * returned receiver itself is never null.
	 */
	public static ReflectedReceiver newInstance(String className) {
		ReflectedReceiver result = new ReflectedReceiver();

		try {
			Class clazz = ClassCache.loadClass(className);
			Constructor ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);

			result.instance = ctor.newInstance();
		} catch (Exception e) {
			MRGSLog.error(String.format("[REFLECTION] Fail to create instance of class %s via reflection", className), e);
			if (throwOnError) {throw new RuntimeException(e);}
		}

		return result;
	}

	/**
	 * Returns null for a class that is not an enum or when no constant has that exact,
	 * case-sensitive name; "red" does not match RED.
	 */
	public static Enum getEnumValue(String className, String value) {
		try {
			Class clazz = ClassCache.loadClass(className);

			if (!clazz.isEnum()) {
				return null;
			}

			for (Enum e : (Enum[]) clazz.getEnumConstants()){
				if (e.name().equals(value))
					return e;
			}
		} catch (Exception e) {
			MRGSLog.error(String.format("[REFLECTION] Fail to get enum value %s.%s via reflection", className, value), e);
			if (throwOnError) {throw new RuntimeException(e);}
		}

		return null;
	}

	/**
	 * getField finds only public fields, inherited ones included. get(null) reads the static
	 * value; on an instance field it throws, and the catch block handles that.
	 */
	public static Object getStaticField(String className, String fieldName) {
		try {
			Class clazz = ClassCache.loadClass(className);

			Field field = clazz.getField(fieldName);
			return field.get(null);
		} catch (Exception e) {
			MRGSLog.error(String.format("[REFLECTION] Fail to get static field %s.%s via reflection", className, fieldName), e);
			if (throwOnError) {throw new RuntimeException(e);}
		}

		return null;
	}

	/**
	 * A null object makes getClass throw inside the try block, so it is logged with the generic
	 * message. Void methods also return null, which makes a null result ambiguous. Primitive
	 * results come back boxed.
	 */
	public static Object invokeMethod(Object object, String methodName, Class[] argsTypes, Object... args) {
		if (args.length != argsTypes.length) {
			throw new RuntimeException(String.format("Number of passed types (%d) does not match number of passed arguments (%d)", argsTypes.length, args.length));
		}

		try {
			Class clazz = object.getClass();

			Method method = clazz.getMethod(methodName, argsTypes);
			return method.invoke(object, args);
		} catch (Exception e) {
			if (object != null) {
				MRGSLog.error(String.format("[REFLECTION] Fail to invoke dynamic method %s.%s via reflection", object.getClass().getName(), methodName), e);
			} else {
				MRGSLog.error("[REFLECTION] Fail to invoke dynamic method via reflection", e);
			}

			if (throwOnError) {throw new RuntimeException(e);}
		}

		return null;
	}

	/**
	 * Same lookup as invokeStaticMethodWithResult, but the return value is discarded.
	 */
	public static void invokeStaticMethod(String className, String methodName, Class<?>[] argsTypes, Object... args) {
		if (args.length != argsTypes.length) {
			throw new RuntimeException(String.format("Number of passed types (%d) does not match number of passed arguments (%d)", argsTypes.length, args.length));
		}

		try {
			Class clazz = ClassCache.loadClass(className);
			Method method = clazz.getMethod(methodName, argsTypes);

			method.invoke(null, args);
		} catch (Exception e) {
			MRGSLog.error(String.format("[REFLECTION] Fail to invoke static method %s.%s via reflection", className, methodName), e);
			if (throwOnError) { throw new RuntimeException(e); }
		}
	}

	public static Object invokeStaticMethodWithResult(String className, String methodName, Class<?>[] argsTypes, Object... args) {
		if (args.length != argsTypes.length) {
			throw new RuntimeException(String.format("Number of passed types (%d) does not match number of passed arguments (%d)", argsTypes.length, args.length));
		}

		try {
			Class clazz = ClassCache.loadClass(className);
			Method method = clazz.getMethod(methodName, argsTypes);

			return method.invoke(null, args);
		} catch (Exception e) {
			MRGSLog.error(String.format("[REFLECTION] Fail to invoke static method %s.%s via reflection", className, methodName), e);
			if (throwOnError) { throw new RuntimeException(e); }
		}

		return null;
	}

	/**
	 * Class.forName initializes the class, so this can run static initializers.
	 * ClassNotFoundException gives false silently; any other Throwable is logged and also gives
	 * false.
	 */
	public static boolean classExists(String className) {
		boolean result = false;

		try {
			ClassCache.loadClass(className);
			result = true;
		} catch (ClassNotFoundException ignod) {
			result = false;
		} catch (Throwable e) {
			MRGSLog.error("MRGSReflection isClassExists error: " + e.getMessage());
		}

		return result;
	}

	/**
	 * Only successful loads are cached, so a missing class name is looked up again on every call.
	 */
	public static final class ClassCache {

		public static final Hashtable<String, Class<?>> cache = new Hashtable<String, Class<?>>();

		/**
		 * Cache hits skip Class.forName entirely. Each cached entry stays for the life of the
		 * process.
		 */
		public static Class<?> loadClass(String className) throws ClassNotFoundException {
			if (cache.containsKey(className)) {
				return cache.get(className);
			}

			Class<?> clazz = Class.forName(className);

			cache.put(className, clazz);

			return clazz;
		}
	}

}
