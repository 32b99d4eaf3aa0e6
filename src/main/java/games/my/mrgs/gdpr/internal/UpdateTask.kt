package games.my.mrgs.gdpr.internal

import android.content.Context
import android.util.Log

import device.ThreadUtils

import games.my.mrgs.MRGService
import games.my.mrgs.internal.GdprHash
import games.my.mrgs.internal.MRGServiceImpl
import games.my.mrgs.internal.api.Method

import net.jalvovia.HttpCall
import net.jalvovia.HttpClient2
import http.HttpRequest
import http.LoggingInterceptor

import java.io.IOException

import org.json.JSONObject

internal class UpdateTask(
    val gdpr: AgreementManager,
    val projectId: String,
    val timeout: Int,
    val context: Context,
    val callback: (ComplianceInfo?, Exception?) -> Unit
) : Runnable {
    override fun run() {
        gdpr.apply {
            try {
                // The lock is held across the whole request, so runs on the same manager execute
                // one at a time.
                lock.lock()

                // Already loaded compliance is delivered without a new request
                if (cachedCompliance != null) {
                    ThreadUtils.runOnMainThread(Runnable { callback(cachedCompliance, null) })
                    return
                }

                val service = MRGService.getInstance() as MRGServiceImpl
                val complianceEndpoint: String =
                    service.hostConfig.complianceInfo(projectId)
                val gdprHashKey =
                    GdprHash.getGdprHashKeyOptional()?.takeIf { it.isPresent() }
                // The hash is joined with '&', which presumes the endpoint already carries a query
                // part. It is added only when the optional key is present.
                val url = if (gdprHashKey != null) {
                    complianceEndpoint + "&gdprHash=" + gdprHashKey.get()
                } else {
                    complianceEndpoint
                }
                val client = HttpClient2.HttpClientBuilder(httpClient)
                    .addInterceptor(RetryInterceptor(timeout))
                    .addInterceptor(LoggingInterceptor(0))
                    .build()
                val request = HttpRequest.Builder().url(url).method(Method.GET, null).build()
                val response = HttpCall(client, request).execute()
                if (response.isSuccessful) {
                    val body = response.body
                    // An empty body is treated as a failure and reaches the callback as an error.
                    if (body == null || body.length == 0) {
                        throw IOException("Response is null")
                    }

                    // A body with no "response" object throws JSONException, which is handled like
                    // any other failure.
                    val data = JSONObject(body).getJSONObject("response")
                    onComplianceUpdated(context, projectId, ComplianceInfo(data), callback)
                } else {
                    throw IOException("Couldn't get success response: " + response.code)
                }
            } catch (e: Exception) {
                Log.e("MRGSGDPR", "#update failed, cause: $e")
                // HTTP errors, empty bodies and bad JSON all reach the callback on the main thread
                // with null compliance.
                ThreadUtils.runOnMainThread(Runnable { callback(null, e) })
            } finally {
                lock.unlock()
            }
        }
    }
}
