/*
 * Sends one purchase to the server for validation. It builds a JSON body from the receipt, the
 * product details and optional device, app and user fields. It then POSTs that body to the
 * project's Android purchase endpoint and maps the reply to a ValidationResult. Every outcome,
 * including exceptions, comes back as a ValidationResult rather than a throw.
 */
package games.my.mrgs.internal.payautotracker.google

import com.google.android.gms.internal.consent_sdk.y_2
import com.google.android.play.core.integrity.g

import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.TransferManager2
import games.my.mrgs.internal.api.MediaType
import games.my.mrgs.internal.api.Method
import games.my.mrgs.internal.api.RequestBuilder
import games.my.mrgs.internal.payautotracker.ProductType
import games.my.mrgs.internal.payautotracker.ValidationResult
import games.my.mrgs.internal.payautotracker.PurchaseEvent2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext


import org.json.JSONArray
import org.json.JSONObject

/**
 * On success the result holds the server's response object and a null error. On failure the
 * response is null and the error is set.
 */
internal suspend fun GoogleApi2.validatePurchase(purchaseEvent: PurchaseEvent2): ValidationResult {
    return try {
        val receipt = purchaseEvent.receipt
        val body = JSONObject().apply {
            put("productIds", JSONArray(receipt.purchase.products))
            put("productDetails", JSONArray().apply {
                // Each product is cast to ProductDetailsSerializer. Any other AutoTrackerMarker
                // throws ClassCastException, which the catch below turns into an error result.
                purchaseEvent.products.forEach { snapshot ->
                    put((snapshot as ProductDetailsSerializer).toJson())
                }
            })
            put("purchaseToken", receipt.purchaseToken2)
            put("isSubscription", receipt.type == ProductType.SUBS)
            // purchaseTime is in milliseconds and is sent as whole seconds by integer division, so
            // 1234567 becomes 1234.
            put("createTime", receipt.purchase.purchaseTime.div(1000L))
            put("transactionReceipt", JSONObject(receipt.purchase.originalJson))
            // Optional fields are written only when they are non-null and non-empty, so the server
            // never sees empty strings.
            receipt.purchase.signature?.takeIf { it.isNotEmpty() }?.also { signature ->
                put("purchaseSignature", signature)
            }
            purchaseEvent.appsflyerId?.takeIf { it.isNotEmpty() }?.also { appsflyerId ->
                put("appsflyerId", appsflyerId)
            }
            // The device object always contains platform, plus each identifier that is present.
            JSONObject().apply {
                put("platform", "Android")
                purchaseEvent.deviceId?.takeIf { it.isNotEmpty() }?.also { deviceId ->
                    put("deviceId", deviceId)
                }
                purchaseEvent.country?.takeIf { it.isNotEmpty() }?.also { country ->
                    put("country", country)
                }
                purchaseEvent.idfa?.takeIf { it.isNotEmpty() }?.also { idfa ->
                    put("idfa", idfa)
                }
                purchaseEvent.idfv?.takeIf { it.isNotEmpty() }?.also { idfv ->
                    put("idfv", idfv)
                }
            }.takeIf { it.length() > 0 }?.also { device ->
                put("device", device)
            }
            // Unlike device and user, app is attached even when none of its fields are set, in
            // which case it is an empty object.
            JSONObject().apply {
                purchaseEvent.version?.takeIf { it.isNotEmpty() }?.also { version ->
                    put("version", version)
                }
                purchaseEvent.build?.takeIf { it.isNotEmpty() }?.also { build ->
                    put("build", build)
                }
                purchaseEvent.installerSource?.takeIf { it.isNotEmpty() }?.also { installerSource ->
                    put("installerSource", installerSource)
                }
            }.also { app ->
                put("app", app)
            }
            // user is nested as {"userId": ...} and is left out when there is no non-empty userId.
            purchaseEvent.userId?.takeIf { it.isNotEmpty() }?.also { userId ->
                put("user", JSONObject().apply { put("userId", userId) })
            }
        }

        // The path is appended to the base URL with no separator, and the {app_id} placeholder is
        // replaced with projectId.
        val url = (host.getBaseUrl() + "api/{app_id}/payments/android/purchase").replace("{app_id}", projectId)
        val request = RequestBuilder().apply {
            setUrl(url)
            setMethod(Method.POST, y_2.d(MediaType.APPLICATION_JSON, body.toString()))
        }.build()
        // The network call runs inside withContext(Dispatchers.IO). Its result supplies the
        // isSuccessful, body, statusCode and message values read below.
        val result = withContext(Dispatchers.IO) { g(13, TransferManager2.apiClient, request).I() }

        if (result.isSuccessful) {
            // A successful reply with an empty body throws IllegalArgumentException("empty
            // response"), which ends in an error result with code -1.
            val responseRawData = requireNotNull(result.body.takeIf { it.isNotEmpty() }) { "empty response" }
            val json = JSONObject(responseRawData)
            // Only the "response" sub-object is returned. If that key is missing, a JSONException
            // is thrown and caught below.
            ValidationResult(json.getJSONObject("response"), null)
        } else {
            // A non-successful HTTP reply keeps the server's status code and message as the error.
            ValidationResult(null, MRGSError(result.statusCode, result.message))
        }
    } catch (t: Throwable) {
        // Cast, JSON, URL and network failures all end here and become code -1 with the
        // throwable's message.
        MRGSLog.error("MRGSPurchaseTracker[GoogleApi]#validatePurchase failed, cause: ", t)
        val error = MRGSError(-1, t.message)
        ValidationResult(null, error)
    }
}
