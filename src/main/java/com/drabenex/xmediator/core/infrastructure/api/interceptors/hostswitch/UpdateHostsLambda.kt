package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

import kotlinx.coroutines.CoroutineScope

internal class UpdateHostsLambda(
    private val owner: NetworkHostStatusServiceDefault,
    private val hosts: String
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {

        owner.hostService.saveHosts(
            hosts.split(",").map {
                NetworkHostStatusServiceDefault.ensureHttps(it)
            }
        )

    }
}
