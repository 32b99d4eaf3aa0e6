/*
 * Decides, from the responses and I/O failures the interceptor reports, whether the current host
 * should be replaced. Reports about any host other than the current one are ignored. Otherwise, a
 * missing hosts header or an I/O error starts a background ping, and a failed or throwing ping
 * advances HostSwitcher to the next host. Responses that carry the header pass its raw value to
 * UpdateHostsLambda and may trigger a one-time attempt to return to the first listed host. All
 * pings run in a supervised IO scope and are gated by one shared in-progress flag.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

import com.drabenex.xmediator.core.utils.AppDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.io.IOException
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Response

internal class NetworkHostStatusService(
    val hostService: HostSwitcher,
    private val pingVerifier: PingVerifier,
    coroutineDispatchers: AppDispatchers,
) {

    /**
     * Cleared on the first check-main request, so at most one return to the main host is attempted
     * per instance, whether or not a ping actually ran.
     */
    private var canCheckMain = true
    /**
     * Shared by all three ping paths; it is set inside the launched coroutine and reset after the
     * ping, including when the ping throws IOException.
     */
    private val switchInProgress: AtomicBoolean = AtomicBoolean(false)

    /**
     * SupervisorJob keeps one failed ping coroutine from cancelling the scope for later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + coroutineDispatchers.ioLazy.value)

    fun onHostError(error: IOException, url: HttpUrl) {
        val requestedHost: String = url.host

        // Only host names are compared, so a different scheme or port on the same name still
        // counts as the current host.
        if (requestedHost != hostService.getCurrentHost().toHttpUrl().host) {
            XMediatorLogger.debug(Category.hostSwitch) { previousHostMessage() }
            return
        }

        if (XMediatorToggles.excludeUnknownHostExceptionEnabled && error is UnknownHostException) {
            XMediatorLogger.debug(Category.hostSwitch) { excludedErrorMessage(error) }
        } else {
            XMediatorLogger.warning(Category.hostSwitch) { hostErrorMessage(error, url) }
            val hostToPing = requestedHost.ensureHttps()
            // While a ping is running, later errors are logged but start no second ping.
            if (!switchInProgress.get()) {
                scope.launch {
                    try {
                        switchInProgress.set(true)
                        val successfulPing = pingVerifier.ping(hostToPing)
                        switchInProgress.set(false)

                        if (!successfulPing) {
                            XMediatorLogger.warning(Category.hostSwitch) { nextHostMessage() }
                            hostService.switchToNextHost(hostToPing)
                        } else {
                            XMediatorLogger.debug(Category.hostSwitch) { keepHostMessage(hostToPing) }
                        }
                    } catch (e: IOException) {
                        XMediatorLogger.warning(Category.hostSwitch) { pingFailedMessage(e) }
                        switchInProgress.set(false)

                        // A ping that throws is treated like a failed ping.
                        hostService.switchToNextHost(hostToPing)
                    }
                }
            }
        }
    }

    fun onResponse(response: Response, url: HttpUrl) {
        val requestedHost: String = url.host

        // Responses from a previous host are dropped silently, without the debug log that
        // onHostError writes.
        if (requestedHost != hostService.getCurrentHost().toHttpUrl().host) {
            return
        }

        if (!response.hasHostsHeader()) {
            XMediatorLogger.warning(Category.hostSwitch) { noHostsHeaderMessage(url, response) }

            val hostToPing = requestedHost.ensureHttps()
            if (!switchInProgress.get()) {
                scope.launch {
                    try {
                        switchInProgress.set(true)
                        val successfulPing = pingVerifier.ping(hostToPing)
                        switchInProgress.set(false)

                        if (!successfulPing) {
                            XMediatorLogger.warning(Category.hostSwitch) { nextHostMessage() }
                            hostService.switchToNextHost(hostToPing)
                        } else {
                            XMediatorLogger.debug(Category.hostSwitch) { keepHostMessage(hostToPing) }
                        }
                    } catch (e: IOException) {
                        XMediatorLogger.warning(Category.hostSwitch) { pingFailedMessage(e) }
                        switchInProgress.set(false)

                        hostService.switchToNextHost(hostToPing)
                    }
                }
            }
        } else {
            // An empty header value skips the list update; a status-801 response counts as having
            // the header, so it skips the ping and still reaches the main-host check.
            response.hostsHeader()?.takeIf { it.isNotEmpty() }?.let { rawHosts ->
                scope.launch(block = UpdateHostsLambda(this@NetworkHostStatusService, rawHosts))
            }
            response.checkMainIfRequired()
        }
    }

    private fun Response.checkMainIfRequired() {
        // A missing strategy header yields null, which never equals "check-main".
        if (headers["x3m-host-strategy"].equals("check-main") && canCheckMain) {
            canCheckMain = false

            val mainHost = hostService.getHosts().first().toHttpUrl()
            val hostToPing = mainHost.host.ensureHttps()
            XMediatorLogger.warning(Category.hostSwitch) { mainHostSwitchMessage(hostToPing) }

            if (!switchInProgress.get()) {
                scope.launch {
                    try {
                        switchInProgress.set(true)
                        val successfulPing = pingVerifier.ping(hostToPing)
                        switchInProgress.set(false)

                        if (successfulPing) {
                            XMediatorLogger.debug(Category.hostSwitch) { successfulPingMessage(mainHost) }

                            // The first host is read again after the ping, so a list updated in
                            // the meantime decides the new host, and it is assigned directly
                            // without switchToNextHost's current-host check.
                            val newHost = hostService.getHosts().first()
                            hostService.currentHost = newHost
                            hostService.hostsRepository.saveHost(newHost)
                        } else {
                            XMediatorLogger.warning(Category.hostSwitch) { failedPingMessage(mainHost) }
                        }
                    } catch (e: IOException) {
                        // A throwing ping here leaves the current host unchanged, unlike the error
                        // paths above.
                        switchInProgress.set(false)
                        XMediatorLogger.warning(Category.hostSwitch) { badPingErrorMessage(e, mainHost) }
                    }
                }
            }
        }
    }

    private fun Response.hostsHeader(): String? =
        headers["x3m-hosts"]

    private fun Response.hasHostsHeader() =
        if (code == 801) {
            XMediatorLogger.debug(Category.hostSwitch) { pacingMessage() }
            true
        } else {
            hostsHeader()?.isNotEmpty() == true
        }

    companion object {
        internal fun String.ensureHttps() =
            if (!startsWith("https://")) "https://$this" else this

        private fun pacingMessage() = "HTTP Code Pacing detected. Ignoring headers."

        private fun previousHostMessage() = "Potential problem, but of a previous host, so ignoring."

        private fun mainHostSwitchMessage(mainHost: String) = "Trying to switch to main host $mainHost."

        private fun excludedErrorMessage(error: IOException) = "Error ${error.javaClass} is Excluded, so ignoring."

        private fun hostErrorMessage(
            error: IOException,
            url: HttpUrl,
        ) = "Potential host problem, error ${error.javaClass} for $url. Will ping."

        private fun noHostsHeaderMessage(
            url: HttpUrl,
            response: Response,
        ) = "Potential host problem, no x3m-hosts header found for " +
            url + " - code: " + response.code + ". Will ping."

        private fun nextHostMessage() = "Bad ping, switching to next current host"

        private fun pingFailedMessage(e: IOException) =
            "Exception ${e.javaClass} when ping, switching to next current host"

        private fun keepHostMessage(hostToRemove: String) = "Successful ping, keeping current host $hostToRemove."

        private fun successfulPingMessage(mainHost: HttpUrl) = "Successful ping, switching to main host $mainHost."

        private fun failedPingMessage(mainHost: HttpUrl) = "Bad ping, couldn't switch to main host $mainHost."

        private fun badPingErrorMessage(
            e: IOException,
            mainHost: HttpUrl,
        ) = "Bad ping, error ${e.javaClass}. Couldn't switch to main host $mainHost."
    }
}
