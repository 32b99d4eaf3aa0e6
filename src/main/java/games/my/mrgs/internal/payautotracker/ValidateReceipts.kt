/*
 * Validates a batch of receipts and returns a map from purchase token to server response for the
 * ones that succeed. It first queries products for the receipts, then reads the app, device and
 * user identifiers once and shares them across every request. Each purchase is validated in its
 * own async child, with a semaphore of five limiting how many requests are in flight at once.
 */
package games.my.mrgs.internal.payautotracker

import app.analytics.AppInfo
import app.device.DeviceIds
import app.device.OpenUdidCallback
import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSUsers
import games.my.mrgs.MRGService
import games.my.mrgs.internal.AppDetails
import games.my.mrgs.internal.MRGServiceImpl
import games.my.mrgs.internal.payautotracker.google.PurchaseRecord
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Semaphore
import org.json.JSONObject

internal suspend fun InAppPurchaseTracker.validateReceipts(receiptsToSend: List<PurchaseRecord>): Map<String, JSONObject> = coroutineScope {
    // limit how many receipts we will send parallel (instead of all together)
    val limiter = Semaphore(5)

    val purchasedProducts = try{
        billingClient.queryProducts(receiptsToSend)
    } catch (e: Exception) {
        MRGSLog.error(
            "MRGSInAppPurchaseTracker couldn't validate receipt, cause: #queryProducts thrown exception: ",
            e
        )
        // On failure no purchase is validated, so the map is empty and onReceiptsUpdated only
        // releases the claimed tokens.
        emptyList()
    }
    val appDetails = AppInfo.getInstance() as AppDetails
    val appVersionName = appDetails.version
    val appVersionBuild = appDetails.build
    val installSource = appDetails.installerSource
    val device = MRGSDevice.getInstance()
    val initialized = DeviceIds.initialized
    val appsflyerId = try {
        (MRGService.getInstance() as MRGServiceImpl).getAppsFlyerUid()
    } catch (th: Exception) {
        null
    }
    // Suspends until the callback resumes the continuation with the device identifier, which may
    // be null.
    val deviceId = suspendCancellableCoroutine<String?> { continuation ->
        device.getOpenUDID(OpenUdidCallback(continuation))
    }

    val country = device.country

    val idfa = DeviceIds.getAdvertisingId()
    val idfv = DeviceIds.getSecondaryAdvertisingId()
    val id = MRGSUsers.getInstance().currentUserId
    val deferred = purchasedProducts.map {
        // All children start at once inside coroutineScope; the semaphore is what holds back all
        // but five.
        async {
            validateReceipt(it, limiter, id, appsflyerId, deviceId,
                idfa, idfv, country, installSource, appVersionName, appVersionBuild)
        } }
    // validateReceipt catches its own exceptions and returns null, so failed receipts are dropped
    // here; if tokens repeat, toMap keeps the last entry.
    deferred.awaitAll()
        .filterNotNull()
        .toMap()
}
