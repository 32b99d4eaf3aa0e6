/*
 * A function object that returns the queue's state flow as a read-only StateFlow view.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class FlowCollectLambda(
    private val queue: MessageSendingQueue,
) : () -> StateFlow<State> {

    override fun invoke(): StateFlow<State> = queue.stateFlow.asStateFlow()
}
