/*
 * Looks up the MessageSendingQueue from Koin, using the component's own scope when it is a
 * KoinScopeComponent and the root scope otherwise.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class SendingQueueProvider(
    private val koinComponent: KoinComponent,
) : () -> MessageSendingQueue {
    override fun invoke() = when (koinComponent) {
        is KoinScopeComponent -> koinComponent.scope
        else -> koinComponent.getKoin().scopeRegistry.rootScope
    }.get<MessageSendingQueue>()
}
