package games.my.mrgs.analytics.internal

import com.applovin.impl.y9_2
import com.appsflyer.AFPurchaseDetails
import com.appsflyer.AppsFlyerInAppPurchaseValidationCallback
import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSLog
import games.my.mrgs.advertising.internal.MultiConsumer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope. Work
 * runs on Dispatchers.Default.
 */
class PurchaseValidator : CoroutineScope {

    var advertisingCallback: MultiConsumer? = null

    // CoroutineScope
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.Default + CoroutineName("MRGSAppsFlyer")

    companion object {
        /**
         * Validates and logs the in-app purchase once the device id is known.
         * @param purchaseDetails    Holds the required parameters for the validation.
         * @param extraEventValues   Additional event values, may be null.
         * @param callback           Receives the validation result, may be null.
         */
        @JvmStatic
        fun validatePurchase(
            purchaseDetails: AFPurchaseDetails,
            extraEventValues: MutableMap<*, *>?,
            callback: AppsFlyerInAppPurchaseValidationCallback?
        ) {
            MRGSLog.d(
                "MRGSAppsFlyer#validateAndLogInAppPurchase: details - $purchaseDetails, extras - $extraEventValues, callback: $callback"
            )

            // Validation waits for getOpenUDID to deliver and is never sent synchronously from
            // this call.
            MRGSDevice.getInstance().getOpenUDID(
                y9_2(7, extraEventValues, purchaseDetails, callback)
            )
        }
    }
}
