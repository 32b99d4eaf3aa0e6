/*
 * Watches HTTP traffic to decide when the API host may be failing, requests a ping when it might
 * be, and feeds host lists from responses back into ApiHostManager. onRequestFailure and
 * onResponse act only when the URL's host matches the host ApiHostManager currently reports;
 * traffic to any other host is ignored. A response carrying an x3m-hosts header has that list
 * saved in a coroutine, and it may start a one-time probe of the first known host when
 * x3m-host-strategy is check-main. A missing header or an I/O error starts a ping of the failing
 * host, and every ping goes through pingOnce, so only one runs at a time.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Response
import java.io.IOException
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicBoolean

internal class HostSwitchHandler(
    val hostSource: ApiHostManager,
    private val hostPinger: PingChecker,
    dispatcherHolder: CoroutineDispatchers
) : HostInterceptorCallback {

    /**
     * SupervisorJob keeps one failed ping or host save from cancelling the others, and
     * HostSwitchExceptionHandler is installed as the handler for their uncaught failures.
     */
    private val scope: CoroutineScope = CoroutineScope(
        SupervisorJob() + dispatcherHolder.defaultLazy.value + HostSwitchExceptionHandler(CoroutineExceptionHandler.Key)
    )
    /**
     * Starts true and is cleared by the first check-main response, so the main-host probe runs at
     * most once per handler; nothing sets it back.
     */
    private var mainHostSwitched = true

    private val pingInProgress = AtomicBoolean(false)

    override fun currentHost(): String {
        return hostSource.currentHost()
    }

    override fun onRequestFailure(e: IOException, url: HttpUrl) {
        val errorHostname = url.host
        val okUrl = hostSource.currentHost().toHttpUrl()
        // Only host names are compared, so a different scheme, port or path on the same host still
        // counts as the current host.
        if (errorHostname == okUrl.host) {
            // With the toggle on, unknown-host errors are only logged at debug level and never
            // trigger a ping.
            if (XMediatorToggles.excludeUnknownHostExceptionEnabled &&
                e is UnknownHostException
            ) {
                XMediatorLogger.debug(Category.hostSwitch, excludedErrorMessage(e))
            } else {
                XMediatorLogger.warning(Category.hostSwitch, potentialHostProblemMessage(e, url))
                pingOnce(errorHostname.withHttps())
            }
        } else {
            XMediatorLogger.debug(Category.hostSwitch, ignoredProblemMessage())
        }
    }

    override fun onResponse(response: Response, url: HttpUrl) {
        val responseHeaders = response.headers
        val errorHostname = url.host
        val okUrl = hostSource.currentHost().toHttpUrl()

        if (errorHostname == okUrl.host) {
            val hosts = responseHeaders["x3m-hosts"]
            if (!hosts.isNullOrEmpty()) {
                val hosts = responseHeaders["x3m-hosts"]
                if (hosts?.isNotEmpty() == true) {
                    scope.launch {
                        hostSource.saveHosts(hosts)
                    }
                }
                // Runs whenever the header is present, without waiting for the asynchronous save
                // to finish.
                this.switchToMainHost(response)
            } else {
                XMediatorLogger.warning(Category.hostSwitch, missingHostsMessage(url, response))
                pingOnce(errorHostname.withHttps())
            }
        }
    }

    private fun switchToMainHost(response: Response) {
        if (response.headers["x3m-host-strategy"] == "check-main") {
            if (mainHostSwitched) {
                mainHostSwitched = false
                // Prefers hosts already loaded, otherwise the lazily built list; first() throws if
                // the chosen list is empty.
                val defaultHost = (hostSource.hosts ?: hostSource.hostListLazy.value).first()
                val defaultUrl = defaultHost.toHttpUrl()
                val defaultAuthority = defaultUrl.host.withHttps()

                XMediatorLogger.warning(Category.hostSwitch, switchingToMainHostMessage(defaultAuthority))

                pingOnce(defaultAuthority)
            }
        }
    }

    /**
     * Starts a ping of [url] unless one is already running; the flag is released when it ends.
     */
    private fun pingOnce(url: String) {
        // compareAndSet lets a single caller start a ping; calls arriving while one runs are
        // dropped, not queued.
        if (pingInProgress.compareAndSet(false, true)) {
            // finally clears the flag even when ping throws or the coroutine is cancelled, so
            // later pings are not blocked.
            scope.launch { try { hostPinger.ping(url) } finally { pingInProgress.set(false) } }
        }
    }

    @Suppress("SAM_LAMBDA_CAN_BE_METHOD_REFERENCE")
    private fun ignoredProblemMessage(): () -> String {
        return { "Potential problem, but of a previous host, so ignoring." }
    }

    private fun potentialHostProblemMessage(
        e: IOException,
        url: HttpUrl
    ): () -> String = {
        "Potential host problem, error ${e.javaClass} " +
            "for $url. Will ping."
    }

    private fun String.withHttps(): String = if (!this.startsWith("https://")) "https://$this" else this

    private fun excludedErrorMessage(e: IOException): () -> String = {
        "Error ${e.javaClass} is Excluded, so ignoring."
    }

    private fun missingHostsMessage(url: HttpUrl, response: Response): () -> String = {
        "Potential host problem, no x3m-hosts header found for " +
            "$url - code: ${response.code}. Will ping."
    }

    private fun switchingToMainHostMessage(defaultAuthority: String): () -> String = {
        "Trying to switch to main host $defaultAuthority."
    }
}
