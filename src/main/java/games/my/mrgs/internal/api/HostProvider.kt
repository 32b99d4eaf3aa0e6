/*
 * Keeps track of which host in HOST_LIST the client talks to and stores the choice in user
 * defaults under "core.current_host". handleHttpError counts failures against the current host;
 * after ten, it clears the stored host timestamp and calls runPing. runPing launches a single
 * PingRoutine on an IO coroutine scope unless a ping ran within the past hour or one is already
 * active. getApiHost derives the API form of the current host, and one shared instance is reached
 * through getInstance.
 */
package games.my.mrgs.internal.api

import app.tornerio.MrgsCrypto
import com.google.android.gms.internal.ads.q9_2
import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSLog
import java.io.IOException
import java.net.URI
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HostProvider {
    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineName("MRGService.HostProvider"))
    @JvmField
    val client: ClientSettings

    @Volatile
    @JvmField
    var currentHost = DEFAULT_HOST

    @Volatile
    @JvmField
    var failCount = 0

    @Volatile
    @JvmField
    var enabled = true

    @Volatile
    @JvmField
    var pingJob: Job? = null

    init {
        val clientBuilder = q9_2()
        clientBuilder.e(15L, TimeUnit.SECONDS)
        clientBuilder.b(15L, TimeUnit.SECONDS)
        clientBuilder.e = RequestHelper.toMillisChecked("readTimeout", 20L, TimeUnit.SECONDS)
        clientBuilder.a(RetryInterceptor(29))
        clientBuilder.a(RetryInterceptor(0.toByte(), 1))
        client = ClientSettings(clientBuilder)

        // A stored host is kept only if it is non-empty and listed. Otherwise the default is used
        // and the timestamp is set to 0, so the next runPing is not skipped as cached.
        currentHost = MrgsCrypto.getUserDefaultString("core.current_host", "")
        if (currentHost.length == 0 || !HOST_LIST.contains(currentHost)) {
            currentHost = DEFAULT_HOST
            MrgsCrypto.putUserDefaultLong(0L, "core.current_host_timestamp")
        }
    }

    /**
     * Example: "hosts.primary.example" becomes "hosts-api.primary.example". A host with no dot or
     * only one dot, or one already containing "-api", is returned unchanged.
     */
    fun getApiHost(): String {
        val key = currentHost
        if (key.contains("-api")) {
            return key
        }

        val firstDot = key.indexOf('.')
        val lastDot = key.lastIndexOf('.')

        return if (firstDot == -1 || firstDot == lastDot) {
            key
        } else {
            StringBuilder(key).insert(firstDot, "-api").toString()
        }
    }

    fun handleHttpError(url: String, throwable: IOException) {
        // Errors are ignored while the provider is disabled or a ping is running.
        if (!enabled || pingJob != null && pingJob!!.isActive) {
            return
        }

        try {
            // A reachability of 0, or any exception while reading it, ends the handling without
            // counting a failure.
            if (MRGSDevice.getInstance().getReachability() == 0) {
                return
            }
        } catch (e: Exception) {
            return
        }

        MRGSLog.error("HostProvider: handle error: $throwable for url: $url")
        try {
            val uri = URI.create(url)
            // "-api" is stripped so that an API host maps back to its HOST_LIST entry.
            val host = if (uri.host.contains("-api")) {
                uri.host.replace("-api", "")
            } else {
                uri.host
            }

            if (host == null || host.isEmpty()) {
                throw IllegalStateException("Couldn't read host: $url")
            }

            if (!HOST_LIST.contains(host)) {
                throw IllegalStateException("Unknown host, this url should be here: $url")
            }

            // Only failures on the current host count. The comparison is repeated under the lock
            // in case another thread already switched hosts.
            if (host == currentHost) {
                synchronized(this) {
                    if (host != currentHost) {
                        MRGSLog.d("HostProvider: $host was changed to $currentHost already")
                    } else {
                        // Calls 1 to 10 raise failCount from 0 to 10 and return; the eleventh
                        // starts a ping, and runPing then resets the count to 0.
                        if (failCount < 10) {
                            ++failCount
                            MRGSLog.d("HostProvider: $host failed times: $failCount (Max: 10)")
                            return
                        }

                        // A zero timestamp fails the one-hour cache check in runPing, so the ping
                        // is not skipped.
                        MrgsCrypto.putUserDefaultLong(0L, "core.current_host_timestamp")
                        runPing()
                    }
                }
            } else {
                MRGSLog.d("HostProvider: $host was changed to $currentHost already")
            }
        } catch (th: Exception) {
            MRGSLog.error("HostProvider: couldn't handle http error, cause: ${th.message}", th)
        }
    }

    fun runPing() {
        val currentTimeMs = System.currentTimeMillis()
        val lastTimeMs = MrgsCrypto.getUserDefaultLong("core.current_host_timestamp")
        // The cache counts only when the timestamp lies within the past hour; a timestamp of 0 or
        // one in the future counts as expired.
        val isUnexpiredCache = lastTimeMs < currentTimeMs && lastTimeMs + 3600000 > currentTimeMs

        if (isUnexpiredCache) {
            MRGSLog.d("HostProvider: run ping was skipped, cause: unexpired cache.")
            return
        }

        if (!enabled) {
            return
        }

        // A lock-free early exit; both conditions are checked again inside the lock before
        // launching.
        if (pingJob != null && pingJob!!.isActive) {
            return
        }

        synchronized(this) {
            if (!enabled) {
                return
            }

            if (pingJob != null && pingJob!!.isActive) {
                return
            }

            try {
                failCount = 0
                MRGSLog.d("HostProvider run ping.")

                // The job is stored so that later calls and handleHttpError can see a ping is
                // active.
                pingJob = scope.launch { PingRoutine(this@HostProvider).invoke() }
            } catch (th: Exception) {
                MRGSLog.error("HostProvider: couldn't run ping, cause: ${th.message}", th)
            }
        }
    }

    companion object {
        @JvmField
        val DEFAULT_HOST = "hosts.primary.example/".replace("/", "")
        @JvmField
        val HOST_LIST = listOf(
            DEFAULT_HOST,
            "hosts.backup.example"
        )
        @JvmField
        val LOCK: Lazy<HostProvider> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HostProvider() }

        @JvmStatic
        fun getInstance(): HostProvider = LOCK.value
    }
}
