/*
 * Holds a billing response code and debug message, either read by reflection from a passed result
 * object or set to -1 with a fixed message when no result exists.
 */
package games.my.mrgs.internal.store.google

internal class GoogleBillingResult {
    val responseCode: Int
    val debugMessage: String

    constructor() {
        responseCode = -1
        debugMessage = "Couldn't connect to google billing."
    }

    constructor(billingResult: Any) {
        // Both getters are looked up by name on the runtime class; the casts assume they return an
        // Int and a String.
        responseCode = billingResult.javaClass.getMethod("getResponseCode").invoke(billingResult) as Int
        debugMessage = billingResult.javaClass.getMethod("getDebugMessage").invoke(billingResult) as String
    }
}
