/*
 * Serves as a dynamic-proxy handler whose behaviour is chosen by its constructor. In mode 0 it
 * forwards onBillingSetupFinished to a Kotlin callback. In mode 1 it writes the invoked Method
 * into the target's field a.
 */
package games.my.mrgs.internal.store.google

import com.facebook.ads.internal.dynamicloading.h_2
import games.my.mrgs.MRGSLog
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

internal class BillingSetupListenerHandler private constructor(
    private val i: Int,
    private val any: Any
) : InvocationHandler {

    // Inner handler for BillingClientStateListenerProxy
    constructor(listener: (GoogleBillingResult) -> Unit) : this(0, listener)

    // Records every invoked method except toString on the target
    constructor(listener: h_2) : this(1, listener)

    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?): Any? {
        return when (i) {
            0 -> {
                // Other methods, and calls without arguments, are ignored. Exceptions from the
                // callback are logged and not rethrown.
                if (method?.name == "onBillingSetupFinished" && args != null && args.isNotEmpty()) {
                    try {
                        (any as (GoogleBillingResult) -> Unit).invoke(
                            GoogleBillingResult(args[0]!!)
                        )
                    } catch (error: Exception) {
                        MRGSLog.error("Couldn't handle BillingClientStateListenerProxy result", error)
                    }
                }
                Unit
            }

            else -> {
                if (method!!.name != "toString") {
                    (any as h_2).a = method
                }
                // Mode 1 returns null for every call.
                null
            }
        }
    }
}
