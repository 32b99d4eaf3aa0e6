/*
 * Client hook that builds an "AfterState" phase, hands it to the client together with a_2.g, and
 * forwards each value reaching that phase to the StateHandler.
 */
package com.braviria.internal

import com.google.common.base.h_2
import hooks.StateHandler
import io.ktor.client.HttpClient
import io.ktor.client.plugins.api.ClientHook
import io.ktor.client.statement.a_2

internal object AppInfoDTO : ClientHook<StateHandler> {
    override fun install(client: HttpClient, handler: StateHandler) {
        val phase = h_2("AfterState", 1)
        client.h.f(a_2.g, phase)
        client.h.g(phase) { handler.handle(it) }
    }
}
