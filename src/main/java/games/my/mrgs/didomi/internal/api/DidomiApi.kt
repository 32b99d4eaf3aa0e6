/*
 * Decides whether the Didomi SDK should start. It first reads the stored compliance JSON. If that
 * fails, it uses a cached answer or a single POST to the checkDidomi endpoint. Only a successful
 * server response is cached. A network or parse failure returns true without caching, so the next
 * call tries again.
 */
package games.my.mrgs.didomi.internal.api

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.annotation.RestrictTo
import app.analytics.AppInfo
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
import interceptor.InterceptorChain
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class DidomiApi(private val hosts: EndpointConfig) {

    /**
     * Null until a server answer is parsed. The stored-preference path never sets it.
     */
    private var cachedShouldInitialize: Boolean? = null

    /**
     * Runs on the IO dispatcher because both the preference read and the request block.
     */
    suspend fun shouldInitializeDidomi(application: Application, apiKey: String): Boolean =
        withContext(Dispatchers.IO) {
            try {
                val complianceInfoString = application
                    .getSharedPreferences("mrgsgdpr", Context.MODE_PRIVATE)
                    .getString("latest_compliance", null)!!
                // A missing preference throws from !!, and a missing key throws from getInt. Both
                // lead to the catch. For example, a stored showDidomi of 1 gives true, and 0 gives
                // false.
                JSONObject(complianceInfoString).getInt("showDidomi") == 1
            } catch (ex: Exception) {
                Log.d("MRGSDidomi", "Couldn't read compliance info, cause: ${ex.message}")
                cachedShouldInitialize ?: requestShouldInitialize(apiKey)
            }
        }

    private fun requestShouldInitialize(apiKey: String): Boolean {
        return try {
            var url = (hosts as ServerConfig).getSecureUrl() + "pub/checkDidomi.php"
            // The hash is added as a query parameter only when storage has one.
            val gdprHash = GdprHashStorage.observeHashKey().takeIf { it.isPresent() }
            if (gdprHash != null) {
                url += "?gdprHash=" + gdprHash.get()
            }
            val appInfo = AppInfo.getInstance()
            val body = JSONObject().apply {
                put("didomiAppKey", apiKey)
                put("appVersion", appInfo.version)
                put("appBuild", appInfo.build)
                put("libVersion", "6.33.0:11431")
            }
            val request = RequestBuilder().apply {
                setUrl(url)
                // The retry policy always returns false, so a failed attempt is not repeated.
                setMethod(Method.POST, y_2.d(MediaType.APPLICATION_JSON, body.toString()))
                // A single attempt, with no retries.
                retryPolicy = RequestBuilder2 { _, _, _ -> false }
            }.build()
            val timeouts = TimeoutSettings().apply {
                // All three timeouts are 15000 ms.
                connectMillis = TimeUnit.SECONDS.toMillis(15)
                readMillis = TimeUnit.SECONDS.toMillis(15)
                writeMillis = TimeUnit.SECONDS.toMillis(15)
            }
            // The chain holds one client at index 0, so proceed sends the request directly. The
            // answer is read from response.showDidomi.
            val response = InterceptorChain(
                listOf(HttpUrlClient()), 0, request,
                timeouts.connectMillis, timeouts.readMillis, timeouts.writeMillis,
            ).proceed(request)
            (JSONObject(response.body!!).getJSONObject("response").getInt("showDidomi") == 1)
                .also { cachedShouldInitialize = it }
        } catch (e: Exception) {
            Log.d("MRGSDidomi", "Couldn't check didomi, cause: ${e.message}")
            // Any failure, including a missing body or key, gives true.
            true
        }
    }
}
