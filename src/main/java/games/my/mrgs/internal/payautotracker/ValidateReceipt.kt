/*
 * Validates one purchase and its product markers against googleApi. A semaphore shared by all
 * concurrent calls limits how many requests run at the same time. The result is the raw purchase
 * token paired with the server's JSON, or null when there are no products, the response carries an
 * error, or anything throws.
 */
package games.my.mrgs.internal.payautotracker

import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.payautotracker.google.PurchaseRecord
import kotlinx.coroutines.sync.Semaphore
import org.json.JSONObject

internal suspend fun InAppPurchaseTracker.validateReceipt(
    pair: Pair<PurchaseRecord, List<AutoTrackerMarker>>,
    limiter: Semaphore,
    userId: String?,
    appsflyerId: String?,
    deviceId: String?,
    idfa: String?,
    idfv: String?,
    country: String?,
    installSource: String?,
    appVersionName: String?,
    appVersionBuild: String?
): Pair<String, JSONObject>? {
    val (purchase, products) = pair
    // Returns before taking a permit, so a purchase with no products never uses a slot.
    if (products.isEmpty()) {
        MRGSLog.d("MRGSInAppPurchaseTracker couldn't validate receipt, cause: " +
                "Google didn't return products for $purchase")
        return null
    }
    try {
        // Acquire happens inside the outer try but outside the inner one, so release runs only
        // after a permit was actually taken and permits stay balanced.
        limiter.acquire()
        try {
            val event = PurchaseEvent2(
                products,
                purchase,
                PurchaseEventBuilder(
                    userId, appsflyerId, deviceId, idfa, idfv,
                    country, installSource, appVersionName, appVersionBuild
                )
            )
            val response = googleApi.validate(event)
            if (response.error != null) {
                MRGSLog.d("MRGSInAppPurchaseTracker receipt wasn't " +
                        "validated cause: $purchase, error: ${response.error}")
                return null
            }
            MRGSLog.d("MRGSInAppPurchaseTracker receipt was validated successfully: $purchase")
            // The key is the raw token, which onReceiptsUpdated looks up in validated.keys. A
            // missing response with no error makes requireNotNull throw; the outer catch turns
            // that into null.
            return purchase.purchaseToken2 to requireNotNull(response.response)
        }
        finally {
            limiter.release()
        }
    } catch (th: Exception) {
        MRGSLog.error("MRGSInAppPurchaseTracker receipt wasn't validated cause: " +
                "$purchase, error: ", th)
        return null
    }
}
