/*
 * Serves as a reflective InvocationHandler for a billing config listener. It turns an
 * onBillingConfigResponse call into a call on the SessionResultCallback, with both arguments
 * wrapped.
 */
package com.braviria.internal

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

internal class BillingConfigListenerProxy(
    private val listener: SessionResultCallback,
) : InvocationHandler {

    override fun invoke(proxy: Any?, method: Method?, args: Array<Any?>?): Any {
        // Any other method name, and any call with no arguments, is ignored and just returns Unit.
        if (method?.name == "onBillingConfigResponse" && args?.isNotEmpty() == true) {
            try {
                val billingResult = BillingResult2(args[0]!!)
                // The second argument is optional; when it is absent or null, the callback
                // receives null for the config.
                val billingConfig = args.getOrNull(1)?.let(::CountryCodeReader)
                listener.invoke(billingResult, billingConfig)
            } catch (e: Exception) {
                // A null first argument or a failing wrapper ends up here and is logged, not
                // rethrown.
                ErrorReporter.CORE.error(e) { "Couldn't handle BillingConfigResponseListenerProxy result" }
            }
        }
        return Unit
    }
}
