/*
 * Defers a log message about an AppVisibilityAwareTimer until invoke runs. It holds the timer plus
 * an index that selects the resumed message at 0, or the stopped message for any other value.
 */
package com.drabenex.xmediator.core.domain.core;

import kotlin.jvm.functions.Function0;

// Lazily builds a log message; index selects which one.
public final class DomainCallback implements Function0 {
    public final int index;
    public final AppVisibilityAwareTimer source;

    public DomainCallback(AppVisibilityAwareTimer appVisibilityAwareTimer, int i) {
        this.index = i;
        this.source = appVisibilityAwareTimer;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        AppVisibilityAwareTimer appVisibilityAwareTimer = this.source;
        switch (i) {
            case 0:
                return AppVisibilityAwareTimer.resumedMessage(appVisibilityAwareTimer);
            default:
                return AppVisibilityAwareTimer.stoppedMessage(appVisibilityAwareTimer);
        }
    }
}
