package games.my.mrgs.ump.internal.api

import android.content.Context
import android.util.Log
import com.google.android.gms.internal.ads.q9_2
import com.google.android.gms.internal.consent_sdk.y_2
import games.my.mrgs.internal.EndpointConfig
import games.my.mrgs.internal.ReflectionUtils
import games.my.mrgs.internal.ServerConfig
import games.my.mrgs.internal.api.ApiInterceptor
import games.my.mrgs.internal.api.ClientSettings
import games.my.mrgs.internal.api.MediaType
import games.my.mrgs.internal.api.Method
import games.my.mrgs.internal.api.RequestBuilder
import games.my.mrgs.internal.api.RequestBuilder2
import games.my.mrgs.internal.api.TimeoutSettings
import network.executeJsonRequest
import http.timeout
import app.analytics.AppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import kotlin.math.pow

internal class Api(private val hosts: EndpointConfig) {

    // 30 second timeouts plus the two shared interceptors
    private val client = ClientSettings(q9_2().apply {
        b(30000L, TimeUnit.MILLISECONDS)
        e(30000L, TimeUnit.MILLISECONDS)
        a(ApiInterceptor(0.toByte(), 2))
        a(ApiInterceptor(0.toByte(), 1))
    })

    /**
     * Returns whether UMP should start. The cached "latest_compliance" JSON wins. A missing pref,
     * bad JSON or missing key throws and falls back to the server. If that also fails the result
     * is true, so UMP starts by default.
     */
    suspend fun shouldInitializeUmp(context: Context) = withContext(Dispatchers.IO) {
        try {
            val pref = context.getSharedPreferences("mrgsgdpr", Context.MODE_PRIVATE)
            val complianceInfoString = pref.getString("latest_compliance", null)
            JSONObject(complianceInfoString!!).getInt("showUmp") == 1
        } catch (e: Exception) {
            Log.d("MRGService", "Api Couldn't read compliance info, cause: ${e.message}")
            try {
                // The cast throws if hosts is not a ServerConfig. The catch below then yields
                // true.
                var apiUrl = (hosts as ServerConfig).secureUrl + "pub/checkUmp.php"

                val gdprHash = ReflectionUtils.getHashKeyWrapper().takeIf { it.isValid() }

                // The hash is sent only when valid. Otherwise the request has no query string.
                if (gdprHash != null) apiUrl += "?gdprHash=" + gdprHash
                val appInfo = AppInfo.getInstance()

                val result = client.executeJsonRequest {
                    buildUmpRequest(apiUrl, appInfo, this)
                }

                // The reply must nest showUmp under "response". Only the value 1 gives true here.
                // A null body or missing key falls to the catch and gives true.
                JSONObject(result.body!!).getJSONObject("response").getInt("showUmp") == 1
            } catch (e: Exception) {
                Log.d("MRGService", "Api Couldn't check UMP, cause: ${e.message}")
                true
            }
        }
    }

    private fun buildUmpRequest(url: String, appInfo: AppInfo, builder: RequestBuilder) = builder.apply {
        setUrl(url)

        val body = JSONObject().apply {
            addAppInfo(appInfo, this)
        }
        setMethod(Method.POST, y_2.d(MediaType.APPLICATION_JSON, body.toString()))

        timeout {
            configureTimeouts()
        }

        retryConfiguration(RequestBuilder2().apply {
            configureRetries()
        })
    }


    private fun addAppInfo(appInfo: AppInfo, json: JSONObject) {
        json.put("appVersion", appInfo.version)
        json.put("appBuild", appInfo.build)
        json.put("libVersion", "6.38.4:11443")
    }

    /**
     * These per-request limits are 15 s for read and write and 20 s for connect.
     */
    private fun TimeoutSettings.configureTimeouts() {
        readTimeout(15, TimeUnit.SECONDS)
        writeTimeout(15, TimeUnit.SECONDS)
        connectTimeout(20, TimeUnit.SECONDS)
    }

    /**
     * A single attempt is made, with no retries.
     */
    private fun RequestBuilder2.configureRetries() {

        maxRetries = 0
        retryCondition = { _, _, _ -> false }
        // The delay doubles each attempt: attempt 0 waits 1000 ms, attempt 3 waits 8000 ms.
        retryDelayStrategy = { attempt ->
            1000L * 2.0.pow(attempt.toDouble()).toLong()
        }
    }
}
