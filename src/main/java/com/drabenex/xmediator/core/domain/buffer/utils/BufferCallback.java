/*
 * Defers a message builder until invoke runs, so the text is only built when something calls it.
 * The held Function0 goes to BufferLogging when index is 0, or to ShowableAd otherwise.
 */
package com.drabenex.xmediator.core.domain.buffer.utils;

import com.drabenex.xmediator.core.domain.fullscreen.ShowableAd;

import kotlin.jvm.functions.Function0;

// Lazily builds a log message; index selects which one.
public final class BufferCallback implements Function0 {
    public final int index;
    public final Function0 function;

    public BufferCallback(Function0 function0, int i) {
        this.index = i;
        this.function = function0;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        Function0 function0 = this.function;
        // Only index 0 reaches BufferLogging; 1 and every other value, negatives included, fall
        // through to ShowableAd.
        switch (i) {
            case 0:
                return BufferLogging.buildMessage(function0);
            default:
                return ShowableAd.buildShowMessage(function0);
        }
    }
}
