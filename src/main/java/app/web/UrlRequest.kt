/*
 * Holds one GET request's url, headers, params, optional body callback and listener, plus the
 * FetchJob and executor that run it. FetchJob opens the connection through
 * openConnectionFollowingRedirects and reports failures through reportError, which does nothing
 * when listener is null. Redirects are followed by recursion with a hop counter. Each hop opens a
 * new connection with caching and automatic redirects turned off, and every header is applied
 * again.
 */
package app.web

import android.text.TextUtils
import executors.TaskExecutor
import io.bidmachine.rendering.utils.NetworkRequest
import io.bidmachine.util.p_2
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class UrlRequest(
    url: String,
    headers: HashMap<String, String>,
    params: HashMap<String, String>,
    callback: ResponseHandler?,
    listener: io.bidmachine.rendering.internal.repository.c_2?
) {
    val listener: io.bidmachine.rendering.internal.repository.a_2? = listener
    val headers: HashMap<String, String> = headers
    val params: HashMap<String, String> = params
    val url: String = url
    val callback: ResponseHandler? = callback

    /**
     * Set by UrlHandler.requestPage, which cancels any job already recorded on the recorded
     * executor before replacing it.
     */
    var fetchJob: FetchJob? = null
    var executor: TaskExecutor? = null

    fun reportError(error: io.bidmachine.util.e_2) {
        val jhVar = listener
        if (jhVar != null) {
            jhVar.a(error)
        }
    }

    // Redirects are followed manually, at most 20 hops, and only to locations that pass
    // validation; past that the last redirect response is returned.
    @Throws(IOException::class)
    fun openConnectionFollowingRedirects(address: String, redirects: Int = 0): HttpURLConnection {
        // The caller builds the address, and FetchJob has already folded params into it. Only
        // headers are applied here.
        val url = URL(address)
        var connection: HttpURLConnection? = null
        try {
            connection = url.openConnection() as HttpURLConnection
            // Automatic redirects are off so that each Location can be checked with p_2.G and
            // counted.
            connection.instanceFollowRedirects = false
            connection.setUseCaches(false)
            connection.requestMethod = NetworkRequest.Method.Get.f()
            for ((key, value1) in headers) {
                connection.setRequestProperty(key, value1)
            }
            val responseCode = connection.responseCode
            when (responseCode) {
                // These cases are statuses 301, 302, 303, 305, 307 and 308.
                HttpURLConnection.HTTP_MOVED_PERM, HttpURLConnection.HTTP_MOVED_TEMP, HttpURLConnection.HTTP_SEE_OTHER,
                    HttpURLConnection.HTTP_USE_PROXY, 307, 308 -> {
                    val location = connection.getHeaderField("Location")
                    if (!TextUtils.isEmpty(location)) {
                        // Example: the first call has redirects 0. After 20 followed hops, the
                        // call with redirects 20 returns its redirect response as is. An empty
                        // Location, or one that fails p_2.G, also returns the redirect response.
                        if (redirects < 20 && p_2.G(location)) {
                            // Only the final connection goes back to the caller, so each
                            // intermediate one is handed to a_2.k before recursing.
                            com.facebook.appevents.cloudbridge.a_2.k(connection)
                            return openConnectionFollowingRedirects(location, redirects + 1)
                        }
                    }
                    return connection
                }
                else -> return connection
            }
        } catch (e: Throwable) {
            // The connection is null if openConnection itself failed. The error is rethrown for
            // FetchJob to catch and report.
            com.facebook.appevents.cloudbridge.a_2.k(connection)
            throw e
        }
    }

    companion object {
        /**
         * A single instance lives in the companion object, and UrlHandler.requestPage sends every
         * job it creates to it.
         */
        val SHARED_EXECUTOR: io.bidmachine.util.taskmanager.coroutine.b_2 =
            io.bidmachine.util.taskmanager.coroutine.b_2()
    }

}
