/*
 * Wraps an optional AppsFlyer validation callback. Both outcomes are logged, and when a callback
 * exists each result is posted to the UI thread as a `PurchaseValidationTask`. A finished
 * validation is tagged 1 and an error is tagged 0.
 */
package games.my.mrgs.analytics.internal

import com.appsflyer.AppsFlyerInAppPurchaseValidationCallback
import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.utils.ThreadUtils

/**
 * Logs the AppsFlyer purchase validation results and forwards them
 * to the wrapped callback on the UI thread.
 */
class PurchaseValidationCallbackWrapper(private val callback: AppsFlyerInAppPurchaseValidationCallback?) :
    AppsFlyerInAppPurchaseValidationCallback {

    override fun onInAppPurchaseValidationFinished(validationResult: MutableMap<String, Any>) {
        MRGSLog.d("MRGSAppsFlyer#onInAppPurchaseValidationFinished: $validationResult")
        // With a null callback the result is only logged.
        callback?.let { cb -> ThreadUtils.runOnUiThread(
            PurchaseValidationTask(
                cb,
                validationResult,
                1
            )
        ) }
    }

    override fun onInAppPurchaseValidationError(validationError: MutableMap<String, Any>) {
        MRGSLog.d("MRGSAppsFlyer#onInAppPurchaseValidationError: $validationError")
        callback?.let { cb -> ThreadUtils.runOnUiThread(
            PurchaseValidationTask(
                cb,
                validationError,
                0
            )
        ) }
    }
}
