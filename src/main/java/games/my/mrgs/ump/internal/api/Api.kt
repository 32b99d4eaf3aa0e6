/*
 * Decides whether the UMP consent flow should start. It first reads a cached compliance JSON from
 * private shared preferences and uses its showUmp field; if that read fails for any reason, it
 * posts app version data to the checkUmp endpoint and reads response.showUmp from the reply. A
 * value of 1 gives true and any other number gives false. If both sources fail, the result is
 * true, and all of the work runs on the IO dispatcher.
 */
package games.my.mrgs.ump.internal.api

import android.content.Context
import android.util.Log
import com.google.android.gms.internal.consent_sdk.y_2
import games.my.mrgs.internal.EndpointConfig
import games.my.mrgs.internal.GdprHashStorage
import games.my.mrgs.internal.ServerConfig
import games.my.mrgs.internal.api.HttpUrlClient
import games.my.mrgs.internal.api.MediaType
import games.my.mrgs.internal.api.Method
import games.my.mrgs.internal.api.RequestBuilder
import games.my.mrgs.internal.api.RequestBuilder2
import games.my.mrgs.internal.api.TimeoutSettings
import app.analytics.AppInfo
import interceptor.InterceptorChain
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.TimeUnit

internal class Api(private val hosts: EndpointConfig) {


    /**
     * Dispatchers.IO is used because the preference read and the blocking HTTP call both run
     * inside this block.
     */
    suspend fun shouldInitializeUmp(context: Context) = withContext(Dispatchers.IO) {
        try {
            val pref = context.getSharedPreferences("mrgsgdpr", Context.MODE_PRIVATE)
            val complianceInfoString = pref.getString("latest_compliance", null)
            // The !! turns a missing preference into an exception, which sends control to the
            // network fallback; a stored value of 0 or 2 gives false without any request.
            JSONObject(complianceInfoString!!).getInt("showUmp") == 1
        } catch (e: Exception) {
            Log.d("MRGService", "Api Couldn't read compliance info, cause: ${e.message}")
            try {
                // The cast throws when hosts is not a ServerConfig; that exception is caught by
                // the inner handler, which returns true.
                var apiUrl = (hosts as ServerConfig).getSecureUrl() + "pub/checkUmp.php"

                val gdprHash = GdprHashStorage.observeHashKey().takeIf { it.isPresent() }

                // The hash is sent only when present. Otherwise the request has no query string.
                if (gdprHash != null) apiUrl += "?gdprHash=" + gdprHash.get()
                val appInfo = AppInfo.getInstance()

                val request = RequestBuilder().let { buildUmpRequest(apiUrl, appInfo, it) }.build()
                // Connect timeout is 20000 ms, and read and write timeouts are 15000 ms each.
                val timeouts = TimeoutSettings().apply { configureTimeouts() }
                // The chain starts at index 0 with HttpUrlClient as its only interceptor.
                val result = InterceptorChain(
                    listOf(HttpUrlClient()), 0, request,
                    timeouts.connectMillis, timeouts.readMillis, timeouts.writeMillis,
                ).proceed(request)

                // Expects a body shaped like {"response":{"showUmp":1}}; a null body or a missing
                // key throws, which leads to the true fallback.
                JSONObject(result.body!!).getJSONObject("response").getInt("showUmp") == 1
            } catch (e: Exception) {
                Log.d("MRGService", "Api Couldn't check UMP, cause: ${e.message}")
                // An unknown answer defaults to showing the consent flow.
                true
            }
        }
    }

    /**
     * Fills the given builder with the URL, a POST whose JSON body holds the app info, and a retry
     * policy whose predicate always returns false.
     */
    private fun buildUmpRequest(url: String, appInfo: AppInfo, builder: RequestBuilder) = builder.apply {
        setUrl(url)

        val body = JSONObject().apply {
            addAppInfo(appInfo, this)
        }
        setMethod(Method.POST, y_2.d(MediaType.APPLICATION_JSON, body.toString()))

        retryPolicy = configureRetries()
    }


    private fun addAppInfo(appInfo: AppInfo, json: JSONObject) {
        json.put("appVersion", appInfo.version)
        json.put("appBuild", appInfo.build)
        json.put("libVersion", "6.38.4:11443")
    }

    private fun TimeoutSettings.configureTimeouts() {
        readMillis = TimeUnit.SECONDS.toMillis(15)
        writeMillis = TimeUnit.SECONDS.toMillis(15)
        connectMillis = TimeUnit.SECONDS.toMillis(20)
    }

    /**
     * The lambda ignores its three arguments and always returns false.
     */
    private fun configureRetries() = RequestBuilder2 { _, _, _ -> false }
}
