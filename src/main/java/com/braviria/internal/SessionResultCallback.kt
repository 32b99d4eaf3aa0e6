/*
 * Adapts a two-argument callback to a suspended coroutine by wrapping both results in a
 * CallbackResult.
 */
package com.braviria.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Resumes the continuation with the received results.
 */
internal class SessionResultCallback(
    private val continuation: Continuation<CallbackResult>,
) : (BillingResult2, CountryCodeReader?) -> Unit {
    override fun invoke(result: BillingResult2, advertisingIdResult: CountryCodeReader?) {
        // A continuation can be resumed only once, so a second invoke throws
        // IllegalStateException.
        continuation.resume(
            value = CallbackResult(
                result,
                advertisingIdResult,
            ),
        )
    }
}
