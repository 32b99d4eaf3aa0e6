/*
 * Holds a billing response code: -1 when no billing connection was made, or the value returned by
 * a result object's getResponseCode.
 */
package com.braviria.internal

/**
 * Reads a billing library result through reflection.
 */
internal class BillingResult2 {
    @JvmField
    val responseCode: Int

    constructor() {
        val debugMessage = "Couldn't connect to google billing."
        responseCode = -1
    }

    constructor(obj: Any) {
        responseCode = obj.javaClass.getMethod("getResponseCode").invoke(obj) as Int
        val debugMessage = obj.javaClass.getMethod("getDebugMessage").invoke(obj) as String
    }
}
