/*
 * When invoked as a suspending function, splits a comma-separated host list, normalizes each entry
 * with ensureHttps, and saves the list through the owner's hostService.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

import kotlinx.coroutines.CoroutineScope

internal class UpdateHostsLambda(
    private val owner: NetworkHostStatusService,
    private val hosts: String
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {

        owner.hostService.saveHosts(
            hosts.split(",").map {
                with(NetworkHostStatusService) { it.ensureHttps() }
            }.toMutableList()
        )

    }
}
