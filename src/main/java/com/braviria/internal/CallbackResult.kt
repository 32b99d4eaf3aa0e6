package com.braviria.internal

/**
 * The answer to a billing config request: its result and, on success, the config.
 */
internal class CallbackResult(val billingResult: BillingResult2, val billingConfig: CountryCodeReader?)
