package games.my.mrgs.analytics.internal

import android.content.Context
import com.applovin.impl.y9_2
import com.appsflyer.AFPurchaseDetails
import com.appsflyer.AppsFlyerInAppPurchaseValidationCallback
import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSLog
import games.my.mrgs.utils.optional.Consumer
import games.my.mrgs.analytics.MRGSAppsFlyerParams
import games.my.mrgs.internal.bus.BusFlows
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope. Work
 * runs on Dispatchers.Default.
 */
class PurchaseValidator : CoroutineScope {

    var advertisingCallback: Consumer<Any?>? = null

    // CoroutineScope
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.Default + CoroutineName("MRGSAppsFlyer")

    /**
     * Hands each consent status of the bus on to the AppsFlyer consent handling.
     */
    fun initialize(context: Context, params: MRGSAppsFlyerParams) {
        launch {
            BusFlows.stateFlow.collect { status -> advertisingCallback?.accept(status) }
        }
    }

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
