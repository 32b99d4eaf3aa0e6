/*
 * Defers access to one of two flows of a bound MessageSendingQueue. Invoke returns the success
 * flow for selector 0 and the error flow otherwise.
 */
package app.dispatch3;

import com.braviria.internal.MessageSendingQueue;

import kotlin.jvm.functions.Function0;

public final class MessageSendingQueueInvoker implements Function0 {
  public final int selector;

  public final MessageSendingQueue target;

  public MessageSendingQueueInvoker(MessageSendingQueue target, int selector) {
    this.selector = selector;
    this.target = target;
  }

  @Override
  public final Object invoke() {
    // Every non-zero selector, even a negative one, is treated as a request for the error flow.
    switch (selector) {
      case 0:
        return MessageSendingQueue.asSuccessFlow(target);
      default:
        return MessageSendingQueue.asErrorFlow(target);
    }
  }
}
