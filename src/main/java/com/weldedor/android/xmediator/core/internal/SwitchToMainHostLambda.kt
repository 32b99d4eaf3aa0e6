/*
 * Pings the owner's ping path. On success it makes the first host of the manager's list current
 * and saves it. On a failed ping or an IOException it only logs.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

import java.io.IOException

import okhttp3.HttpUrl

class SwitchToMainHostLambda(
    private val owner: HostSwitchHandler,
    private val pingPath: String,
    private val url: HttpUrl
) {
  suspend operator fun invoke() {
    try {
      if (owner.hostPinger.ping(pingPath)) {
        XMediatorLogger.debug(HostSwitchTag) { successMessage(url) }
        val manager = owner.hostSource as ApiHostManager
        // Falls back to the default host list when no hosts were set
        val mainHost = (manager.hosts ?: manager.hostListLazy.value).first()
        // The host is set in memory before it is saved, so it stays switched even if saving
        // throws.
        manager.currentHost = mainHost
        manager.hostStorage.saveCurrentHost(mainHost)
      } else {
        XMediatorLogger.warning(HostSwitchTag) { failureMessage(url) }
      }
    } catch (e: IOException) {
      XMediatorLogger.warning(HostSwitchTag) { errorMessage(e, url) }
    } finally {
      // The flag is cleared in finally, so it is reset on success, failure and any exception.
      owner.pingInProgress.set(false)
    }
  }
  companion object {
    private fun errorMessage(e: IOException, url: HttpUrl): String = "Bad ping, error ${e.javaClass}. Couldn't switch to main host $url."

    private fun failureMessage(url: HttpUrl): String = "Bad ping, couldn't switch to main host $url."

    private fun successMessage(url: HttpUrl): String = "Successful ping, switching to main host $url."
  }
}
