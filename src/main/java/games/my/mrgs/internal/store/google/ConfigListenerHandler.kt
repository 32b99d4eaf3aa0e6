package games.my.mrgs.internal.store.google

import games.my.mrgs.MRGSLog
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import kotlin.coroutines.resumeWithException
import reflection.ProxyTarget

/**
 * Mode 0 adapts onBillingConfigResponse for a callback. Mode 1 forwards each call to a target
 * object.
 */
internal class ConfigListenerHandler private constructor(
    private val i: Int,
    private val any: Any
) : InvocationHandler {

    // Listener that converts the config data and forwards it to the callback
    constructor(listener: ConfigResultCallback) : this(0, listener)

    // Forwards calls to the target object, resolving the method through the target's class loader
    constructor(listener: ProxyTarget) : this(1, listener)

    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?): Any? {
        return when (i) {
            0 -> {
                if (method?.name == "onBillingConfigResponse" && args != null && args.isNotEmpty()) {
                    try {
                        // wrap the result and the optional config and forward them
                        val result = GoogleBillingResult(args[0]!!)
                        // The config argument may be missing or null, and either case gives a null
                        // configResult.
                        val config = args.getOrNull(1)
                        val configResult = if (config != null) CountryCodeResult(config) else null
                        (any as ConfigResultCallback).invoke(result, configResult)
                    } catch (error: Exception) {
                        // Any failure before the callback, including reading the config, ends the
                        // waiting request with that error instead of leaving it suspended.
                        MRGSLog.error("Couldn't handle BillingConfigResponseListenerProxy result", error)
                        (any as ConfigResultCallback).continuation.resumeWithException(error)
                    }
                }
                Unit
            }

            else -> {
                val obj: ProxyTarget =
                    any as ProxyTarget
                val loader =
                    ProxyTarget::class.java.classLoader

                return try {
                    // The interface is looked up by name in ProxyTarget's loader, so a same-named
                    // class from another loader still resolves.
                    val originalClass = Class.forName(method!!.declaringClass.name, true, loader)

                    val declaredMethod = originalClass.getDeclaredMethod(
                        method.name,
                        *method.parameterTypes
                    )
                    // A null args array, as for no-argument methods, becomes an empty one.
                    declaredMethod.invoke(obj, *(args ?: arrayOf()))
                } catch (e: InvocationTargetException) {
                    // Unwrapped, so callers see the target's own exception rather than the
                    // reflection wrapper.
                    throw e.targetException
                } catch (e: ReflectiveOperationException) {
                    // Handle reflection failure
                    throw RuntimeException("Reflection failed for method $method", e)
                }
            }
        }
    }
}
