/*
 * Function0 that builds one of four messages for a DelayedTask, chosen by an index fixed at
 * construction.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class IndexedDelayedTaskFunction0 implements Function0 {
    public final int index;
    public final DelayedTask source;

    public IndexedDelayedTaskFunction0(DelayedTask value, int index) {
        this.index = index;
        this.source = value;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0: {
                return TriggerRunner.triggerMessage(this.source);
            }
            case 1: {
                return DelayedTask.describeStop(this.source);
            }
            case 2: {
                return DelayedTask.describePause(this.source);
            }
            // Index 0 gives the trigger message, 1 the stop message and 2 the pause message; 3 and
            // any other value, negatives included, give the resume message.
            default: {
                return DelayedTask.describeResume(this.source);
            }
        }
    }
}
