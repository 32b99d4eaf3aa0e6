/*
 * Checks a host by calling its xmediator ping endpoint through ConfigApi, after trimming trailing
 * slashes from the host; returns true only when the body's response equals "pong", so a null body
 * gives false.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

class PingChecker(private val api: ConfigApi) {
    suspend fun ping(host: String): Boolean {
        XMediatorLogger.debug(Category.network) { "Pinging  host $host" }
        val url = "${host.trimEnd('/')}/xmediator/ping"
        val response = api.fetchConfig(url)
        XMediatorLogger.debug(Category.network) { "Ping response was ${response.body()?.response}" }
        return response.body()?.response == "pong"
    }
}
