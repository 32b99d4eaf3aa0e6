/*
 * Reports whether a host answers the ping endpoint, and logs the request and the reply at debug
 * level.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

import com.drabenex.xmediator.core.infrastructure.dto.X3mResponseDTO
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import retrofit2.Response

internal class PingVerifier(private val api: PingApi) {
    suspend fun ping(host: String): Boolean {
        XMediatorLogger.debug(Category.hostSwitch) { pingingMessage(host) }
        // Call failures propagate rather than returning false.
        val response = api.ping("${host.trimEnd('/')}/xmediator/ping")
        XMediatorLogger.debug(Category.hostSwitch) { pingResponseMessage(response) }

        // A missing body or any reply other than "pong" gives false.
        return response.body()?.x3mResponse == "pong"
    }

    companion object {
        fun pingingMessage(host: String) = "Pinging  host $host"

        fun pingResponseMessage(response: Response<X3mResponseDTO>) =
            "Ping response was ${response.body()?.x3mResponse}"
    }
}
