/*
 * Checks HTTP(S) URLs for reachability by sending a HEAD request to each, with up to eight in
 * flight per call and retries set by the config. Each host becomes a reachable outcome, with its
 * status code and timing, or an unreachable outcome, with a negative error code. Reachable hosts
 * are sorted fastest first, and the combined result goes to the callback on the main dispatcher.
 * Calls return at once, and all checks share one supervised scope.
 */
package games.my.mrgs.internal.hostchecker

import android.util.Log
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSHostChecker
import games.my.mrgs.MRGSHostChecker.HostCheckConfig
import games.my.mrgs.MRGSHostChecker.HostCheckResult
import games.my.mrgs.utils.optional.Consumer
import java.io.IOException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URI
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

class HostChecker : MRGSHostChecker() {

    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default + CoroutineName("MRGSHostChecker")
    )

    private val callbackDispatcher: CoroutineDispatcher = Dispatchers.Main

    override fun check(
        hosts: List<String>,
        callback: Consumer<HostCheckResult>
    ) {
        check(hosts, HostCheckConfig.newBuilder().build(), callback)
    }

    override fun check(
        hosts: List<String>,
        config: HostCheckConfig,
        callback: Consumer<HostCheckResult>
    ) {
        // Throws on the caller's thread before anything is launched, so an empty list never
        // reaches the callback.
        require(hosts.isNotEmpty()) { "hosts must not be empty" }
        val hostList = hosts.toList()
        scope.launch(Dispatchers.IO) {
            // The semaphore is created per call, so the limit of eight applies within one call and
            // not across overlapping calls.
            val semaphore = Semaphore(MAX_CONCURRENT_CHECKS)
            // Every host gets an async at once, but only permit holders touch the network;
            // awaitAll keeps input order.
            val outcomes = hostList.map { host ->
                async {
                    semaphore.withPermit {
                        checkHost(host, config)
                    }
                }
            }.awaitAll()
            // sortedBy is stable, so ties keep input order; for example A at 120 ms and B at 40 ms
            // gives [B, A].
            val reachable = outcomes.filterIsInstance<ReachableOutcome>()
                .map { it.info }
                .sortedBy { it.getResponseTimeMs() }
            val unreachable = outcomes.filterIsInstance<UnreachableOutcome>()
                .map { it.info }
            withContext(callbackDispatcher) {
                // Exceptions thrown by the callback are logged and dropped so they cannot fail the
                // scope.
                try {
                    val result: HostCheckResult = HostCheckResultImpl(
                        hosts = reachable,
                        unreachableHosts = unreachable
                    )
                    callback.accept(result)
                } catch (t: Exception) {
                    Log.e("MRGSHostChecker", "MRGSHostChecker#check consumer threw exception (ignore it): ", t)
                }
            }
        }
    }

    /**
     * URLs that fail parsing get code -1 without any request; network failures become unreachable
     * outcomes rather than exceptions.
     */
    private suspend fun checkHost(host: String, config: HostCheckConfig): HostCheckOutcome {
        val url = try {
            parseHostUrl(host)
        } catch (e: Exception) {
            return UnreachableOutcome(
                info = UnreachableHostInfoImpl(
                    host = host,
                    error = MRGSError(-1, errorMessage(e))
                )
            )
        }

        var lastError: Exception? = null
        // For example, retryCount 2 gives three attempts, with a delay before the second and third
        // only.
        val attempts = config.retryCount + 1

        for (attempt in 0 until attempts) {
            if (attempt > 0 && config.retryDelayMs > 0) {
                delay(config.retryDelayMs)
            }

            var connection: HttpURLConnection? = null
            try {
                connection = url.openConnection() as HttpURLConnection
                connection.apply {
                    requestMethod = "HEAD"
                    connectTimeout = config.connectTimeoutMs.toInt()
                    readTimeout = config.readTimeoutMs.toInt()
                    // Redirects are not followed, so a 3xx response counts as reachable with that
                    // status code.
                    instanceFollowRedirects = false
                    useCaches = false
                }

                // The connection opens lazily on responseCode, so the timing covers DNS, connect,
                // TLS and the response headers.
                val startedNs = System.nanoTime()
                val statusCode = connection.responseCode
                // A -1 status means the reply was not valid HTTP; throwing makes it retry and end
                // as code -6.
                if (statusCode < 0) {
                    throw IOException("Server returned no HTTP response")
                }
                val responseTimeMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startedNs)
                return ReachableOutcome(
                    HostInfoImpl(
                        host = host,
                        responseTimeMs = responseTimeMs,
                        httpStatusCode = statusCode
                    )
                )
            } catch (e: Exception) {
                lastError = e
            } finally {
                // Runs after each attempt, including before a successful return.
                connection?.disconnect()
            }
        }

        // Walk the cause chain until a known network failure type is found
        var cause: Throwable? = lastError
        // All four named types extend IOException, so this stops at the first IOException in the
        // chain and unwraps anything else.
        while (cause != null && cause !is UnknownHostException && cause !is SocketTimeoutException &&
            cause !is ConnectException && cause !is SSLException && cause !is IOException
        ) {
            cause = cause.cause
        }
        // Subtypes are tested before IOException so that, for example, a timeout gets -3 rather
        // than -6; -7 means no IOException was found.
        val httpErrorCode = when (cause) {
            is UnknownHostException -> -2
            is SocketTimeoutException -> -3
            is ConnectException -> -4
            is SSLException -> -5
            is IOException -> -6
            else -> -7
        }

        return UnreachableOutcome(
            info = UnreachableHostInfoImpl(
                host = host,
                error = MRGSError(httpErrorCode, errorMessage(lastError))
            )
        )
    }

    /**
     * Rejects blank strings, malformed syntax, missing or non-HTTP schemes such as "example.com",
     * and URIs without a host; a null scheme compares unequal.
     */
    private fun parseHostUrl(host: String): URL {
        require(host.isNotBlank()) { "host must not be empty" }
        val uri = URI.create(host.trim())
        require(uri.scheme.equals("http", ignoreCase = true) || uri.scheme.equals("https", ignoreCase = true)) {
            "Host URL must use HTTP or HTTPS: $host"
        }
        require(uri.host != null) { "Invalid host URL: $host" }
        return uri.toURL()
    }

    /**
     * Uses the message if non-empty, else the simple class name, such as "SocketTimeoutException";
     * a null error gives the fixed text.
     */
    private fun errorMessage(error: Throwable?): String {
        return error?.message?.takeIf { it.isNotEmpty() }
            ?: error?.javaClass?.simpleName
            ?: "Unknown host check error"
    }

    companion object {
        private const val MAX_CONCURRENT_CHECKS = 8
    }

}
