/*
 * Stands in for a billing state listener and forwards only setup-finished callbacks to a Kotlin
 * function.
 */
package com.braviria.internal

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

internal class BillingStateListenerProxy(private val listener: (BillingResult2) -> Unit) : InvocationHandler {

    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?): Any {
        if (method?.name == "onBillingSetupFinished") {
            // Every other method, and any call without arguments, just returns Unit. A null
            // result, or any exception while wrapping or handling it, is logged and not thrown
            // back to the billing library.
            if (args != null && args.isNotEmpty()) {
                try {
                    val billingResult: BillingResult2 = BillingResult2(args[0]!!)

                    listener(billingResult)
                } catch (e: Exception) {
                    ErrorReporter.CORE.logError(e) { "Couldn't handle BillingClientStateListenerProxy result" }
                }
            }
        }
        return Unit
    }
}
