/*
 * Enqueues one server message on the sending queue as a suspend action.
 */
package com.braviria.internal

internal class SuspendTaskAction(
  private val pipeline: MessageSendingQueue,
  private val message: ServerMessage,
) {

  suspend operator fun invoke() {
    pipeline.addMessage(message)
  }
}
