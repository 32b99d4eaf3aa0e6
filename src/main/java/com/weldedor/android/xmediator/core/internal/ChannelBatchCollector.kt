package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.channels.ActorScope

// Buffers incoming items and hands a copy of the buffer to each drain request
internal suspend fun ActorScope<BatchMessage>.collect() {
    val inbox = channel
    val iterator = inbox.iterator()
    val result = mutableListOf<Any?>()
    // The loop ends only when the channel closes. Items received after the last drain are then
    // discarded.
    while (iterator.hasNext()) {
        when (val msg = iterator.next()) {
            is BatchItem -> result.add(msg.value)
            is BatchDrain -> {
                // A copy is handed out because the buffer is cleared and reused right after.
                msg.reply.complete(result.toMutableList())
                result.clear()
            }
        }
    }
}
