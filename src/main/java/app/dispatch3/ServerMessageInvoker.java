/*
 * Captures a ServerMessage so the queue's log text about it is built only when invoke runs.
 * Selector 0 gives the added-to-queue message, and anything else gives the add-failed message.
 */
package app.dispatch3;

import com.braviria.internal.MessageSendingQueue;
import com.braviria.internal.ServerMessage;

import kotlin.jvm.functions.Function0;

public final class ServerMessageInvoker implements Function0 {
  public final int selector;

  public final ServerMessage target;

  public ServerMessageInvoker(ServerMessage target, int selector) {
    this.selector = selector;
    this.target = target;
  }

  @Override
  public final Object invoke() {
    // Any non-zero selector, including a negative one, picks addToQueueFailedMessage.
    switch (selector) {
      case 0:
        return MessageSendingQueue.addedToQueueMessage(target);
      default:
        return MessageSendingQueue.addToQueueFailedMessage(target);
    }
  }
}
