/*
 * Builds, on demand, one of five log messages about a ShowEventSynchronizer. The integer chosen at
 * construction picks the message, and invoke calls the matching static formatter with the owner.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class IndexedFunctionCall implements Function0 {
    public final ShowEventSynchronizer owner;
    public final int selector;

    /**
     * The constructor takes the synchronizer first and the selector second.
     */
    public IndexedFunctionCall(ShowEventSynchronizer showEventSynchronizer, int i) {
        this.selector = i;
        this.owner = showEventSynchronizer;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.selector) {
                case 0:
                    return ShowEventSynchronizer.awaitAfterDisposeMessage(this.owner);
                case 1:
                    return ShowEventSynchronizer.awaitRegisteredMessage(this.owner);
                case 2:
                    return ShowEventSynchronizer.immediateCompleteMessage(this.owner);
                case 3:
                    return ShowEventSynchronizer.duplicateShowMessage(this.owner);
                // Selector 4 and every other value not in 0 to 3 produce the notify-show message.
                default:
                    return ShowEventSynchronizer.notifyShowMessage(this.owner);
            }
    }
}
