/*
 * Creates a java.lang.reflect.Proxy for an interface, together with a handler that forwards every
 * proxied call to a JsMessageListener. The handler reloads the called method's declaring type
 * through the target's class loader and invokes the matching method there. This lets calls made
 * through an interface from one class loader reach an object whose types come from another.
 */
package ads.proxy;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import webview.compat.JsMessageListener;

public final class ProxyFactory {

	/**
	 * Returns null when no handler is given; classType must be an interface, or newProxyInstance
	 * throws IllegalArgumentException.
	 */
	public static <T> T createProxy(@NonNull Class<T> classType, InvocationHandler handler) {
		if (handler == null) return null;
		ClassLoader CLASS_LOADER = ProxyFactory.class.getClassLoader();
		return classType.cast(Proxy.newProxyInstance(CLASS_LOADER, new Class[]{classType}, handler));
	}

	public static final class DelegatingInvocationHandler implements InvocationHandler {
		public final Object target;

		public DelegatingInvocationHandler(@NonNull JsMessageListener messageListener) {
			this.target = messageListener;
		}

		@Override
		public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			ClassLoader targetClassLoader = target.getClass().getClassLoader();

			Object result;
			try {
				// The type is looked up by name, so a same-named type in the target's loader is
				// used even though it is a different Class object.
				Class<?> targetClass =
						Class.forName(method.getDeclaringClass().getName(), true, targetClassLoader);

				// The method is matched by name and parameter types on that reloaded type.
				Method targetMethod =
						targetClass.getDeclaredMethod(method.getName(), method.getParameterTypes());

				result = targetMethod.invoke(target, args);

			} catch (InvocationTargetException ex) {
				// Unwraps the target's own exception so that the proxy's caller sees it unchanged.
				throw ex.getTargetException();
			} catch (ReflectiveOperationException ex) {
				// Lookup or access failures are wrapped in an unchecked exception that names the
				// method.
				throw new RuntimeException("Reflection failed for method " + method, ex);
			}

			return result;
		}
	}
}
