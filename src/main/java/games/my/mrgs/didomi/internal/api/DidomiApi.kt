package games.my.mrgs.didomi.internal.api

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.annotation.RestrictTo
import games.my.mrgs.internal.ApiUrlBuilder
import games.my.mrgs.internal.GdprHash
import games.my.mrgs.internal.HostsProvider
import games.my.mrgs.internal.api.MediaType
import games.my.mrgs.internal.api.Method

import net.jalvovia.BufferedEvent
import net.jalvovia.HttpCall
import net.jalvovia.HttpClient2
import net.jalvovia.HttpHelper
import net.jalvovia.LoggingInterceptor
import info.AppInfo
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class DidomiApi(hosts: ApiUrlBuilder) {

    private val hosts: HostsProvider = hosts
    private val httpClient: HttpClient2 = createHttpClient()
    /**
     * Holds only a server answer. A failed request leaves it null, so the next call retries.
     */
    private var cachedShouldInitialize: Boolean? = null

    private fun createHttpClient(): HttpClient2 {
        val builder = HttpClient2.HttpClientBuilder()
        builder.connectTimeout = HttpHelper.checkDuration("connectTimeout", 15L, TimeUnit.SECONDS)
        builder.readTimeout = HttpHelper.checkDuration("readTimeout", 15L, TimeUnit.SECONDS)
        builder.addInterceptor(LoggingInterceptor())
        return HttpClient2(builder)
    }

    suspend fun shouldInitializeDidomi(application: Application, didomiKey: String): Boolean =
        withContext(Dispatchers.IO) {
            try {
                // A missing value throws at !!. Bad JSON or a missing "showDidomi" also throws,
                // and every one of these falls through to the cache and network check.
                val complianceInfoString = application
                    .getSharedPreferences("mrgsgdpr", Context.MODE_PRIVATE)
                    .getString("latest_compliance", null)!!
                val complianceInfoJson = JSONObject(complianceInfoString)
                // Only the value 1 means initialize; any other number means skip.
                complianceInfoJson.getInt("showDidomi") == 1
            } catch (ex: Exception) {
                Log.d("MRGSDidomi", "Couldn't read compliance info, cause: ${ex.message}")
                // The cache is consulted only after the stored compliance info fails to read.
                cachedShouldInitialize ?: run {
                    var url = (hosts as ApiUrlBuilder).httpsHost + "pub/checkDidomi.php"
                    // read current user's gdpr hash
                    val gdprHash = GdprHash.getGdprHashKeyOptional().takeIf { it.isPresent() }

                    // The query parameter is added only when a hash is present.
                    if (gdprHash != null) {
                        url += "?gdprHash=$gdprHash"
                    }
                    // http
                    val appInfo = AppInfo.getInstance()
                    val requestBody = JSONObject().also {
                        it.put("didomiAppKey", didomiKey)
                        it.put("appVersion", appInfo.versionName)
                        it.put("appBuild", appInfo.buildNumber)
                        it.put("libVersion", "6.23.0:11417")
                    }

                    val request = BufferedEvent.Builder()
                        .url(url)
                        .method(Method.POST, BufferedEvent.Body.create(MediaType.APPLICATION_JSON, requestBody.toString()))
                        .build()
                    try {
                        val response = HttpCall(httpClient, request).execute()
                        val jsonResponse = JSONObject(response.body!!)
                        (jsonResponse.getJSONObject("response")
                            .getInt("showDidomi") == 1).also { cachedShouldInitialize = it }
                    } catch (e: Exception) {
                        Log.d("MRGSDidomi", "Couldn't check didomi, cause: ${e.message}")
                        // A network or parse failure defaults to initializing Didomi, and this
                        // default is not cached.
                        true
                    }
                }
            }
        }

}
