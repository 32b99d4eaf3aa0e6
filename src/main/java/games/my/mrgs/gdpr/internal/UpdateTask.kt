/*
 * Fetches the project's compliance info from the service while holding the agreement manager's
 * lock, so runs that overlap take turns. A compliance already cached is returned at once;
 * otherwise a GET request is built from the host's secure URL, the project id and an optional GDPR
 * hash. It goes through a retry interceptor and then the HTTP client, and the body's response
 * object becomes a ComplianceInfo handed to the manager. Any failure is logged and reported to the
 * callback on the UI thread as a null compliance with the exception.
 */
package games.my.mrgs.gdpr.internal

import android.content.Context
import android.util.Log

import games.my.mrgs.MRGService
import games.my.mrgs.internal.GdprHashStorage
import games.my.mrgs.internal.MRGServiceImpl
import games.my.mrgs.internal.api.HttpUrlClient
import games.my.mrgs.internal.api.MediaType
import games.my.mrgs.internal.api.Method
import games.my.mrgs.internal.api.RequestBuilder
import games.my.mrgs.internal.utils.ThreadUtils

import interceptor.InterceptorChain

import java.io.IOException

import org.json.JSONObject

internal class UpdateTask(
    val gdpr: AgreementManager,
    val projectId: String,
    val timeout: Int,
    val context: Context,
    val callback: ((ComplianceInfo?, Exception?) -> Unit)?
) : Runnable {
    override fun run() {
        gdpr.apply {
            try {
                // Concurrent runs wait here, so each one checks cachedCompliance only after any
                // earlier run has finished.
                lock.lock()

                // Already loaded compliance is delivered without a new request
                if (cachedCompliance != null) {
                    // A cache hit sends no request and reports the cached value with no error.
                    ThreadUtils.runOnUiThread { callback?.invoke(cachedCompliance, null) }
                    return
                }

                // If the service is not an MRGServiceImpl, the cast throws and the catch block
                // reports the error.
                val service = MRGService.getInstance() as MRGServiceImpl
                val complianceEndpoint: String =
                    service.hostConfig.getSecureUrl() + "pub/projectComplianceInfo.php?appId=" + projectId
                val gdprHashKey =
                    GdprHashStorage.observeHashKey()?.takeIf { it.isPresent() }
                // The hash is joined with '&' to the query that carries the project id. It is
                // added only when the optional key is present.
                val url = if (gdprHashKey != null) {
                    // For project id 42 with a present key, the query ends with appId=42&gdprHash=
                    // followed by the key.
                    complianceEndpoint + "&gdprHash=" + gdprHashKey.get()
                } else {
                    complianceEndpoint
                }
                val request = RequestBuilder().apply {
                    setUrl(url)
                    setMethod(Method.GET, null)
                    mediaType = MediaType.APPLICATION_FORM
                }.build()
                // The retry interceptor runs first, so each retry goes through the whole client.
                val response = InterceptorChain(
                    listOf(RetryInterceptor(timeout), HttpUrlClient()), 0, request,
                    timeoutMillis, timeoutMillis, timeoutMillis,
                ).proceed(request)
                // A non-success status becomes an IOException that carries the status code, so it
                // takes the same catch path as network errors.
                if (response.isSuccessful()) {
                    val body = response.body
                    // An empty body is rejected before parsing; a body with no response object
                    // makes getJSONObject throw, which is caught below as well.
                    if (body == null || body.length == 0) {
                        throw IOException("Response is null")
                    }

                    val data = JSONObject(body).getJSONObject("response")
                    // On success, the callback goes to the manager instead of being called here.
                    onComplianceUpdated(context, projectId, ComplianceInfo(data), callback)
                } else {
                    throw IOException("Couldn't get success response: " + response.statusCode)
                }
            } catch (e: Exception) {
                Log.e("MRGSGDPR", "#update failed, cause: $e")
                // If the callback is null, the log line is the only trace of the failure.
                ThreadUtils.runOnUiThread { callback?.invoke(null, e) }
            } finally {
                // Runs on every exit, including the early return on a cache hit, so the lock is
                // never left held.
                lock.unlock()
            }
        }
    }
}
