/*
 * On any emission, whose value is ignored, marks the WebViewBridge ready and sends its queued
 * events through sendEvent, oldest first. It then empties the queue.
 */
package com.braviria.internal;

import java.util.ArrayList;

import kotlin.Unit;

import kotlinx.coroutines.flow.FlowCollector;

import coroutines.Continuation2;

public final class PendingFlushCollector implements FlowCollector {
    public final WebViewBridge queue;

    public PendingFlushCollector(WebViewBridge webViewBridge) {
        this.queue = webViewBridge;
    }

    @Override
    public final Object emit(Object obj, Continuation2 continuation2) {
        WebViewBridge webViewBridge = this.queue;
        // Readiness, sends and clear run under the pendingEvents lock, so other code locking it
        // cannot add events between them.
        synchronized (webViewBridge.pendingEvents) {
            // isReady is set before the queue is drained, inside the same lock.
            webViewBridge.isReady = true;
            ArrayList pendingEvents = webViewBridge.pendingEvents;
            int size = pendingEvents.size();
            int i = 0;
            // The loop is indexed up to the size read before it starts. Each event is sent in the
            // order it was queued.
            while (i < size) {
                Object event = pendingEvents.get(i);
                i++;
                webViewBridge.sendEvent((QueuedEvent) event);
            }
            // The list is cleared only after the loop, so indexes stay valid while events are
            // sent. With an empty queue, only isReady changes.
            webViewBridge.pendingEvents.clear();
        }
        return Unit.INSTANCE;
    }
}
