/*
 * Holds a block and a DefaultTaskRunner and, on invoke, returns the result of
 * DefaultTaskRunner.runTask called with both. Both switch branches make the same call, so variant
 * does not change the outcome.
 */
package com.drabenex.xmediator.core.domain;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DeferredAction implements Function0 {
    public final DefaultTaskRunner runner;
    public final Function1 block;
    public final int variant;

    public DeferredAction(Function1 block, DefaultTaskRunner runner, int variant) {
        this.variant = variant;
        this.block = block;
        this.runner = runner;
    }

    @Override
    public final Object invoke() {
        // Case 0 and default are identical, so any variant value gives runTask.
        switch (this.variant) {
            case 0:
                return DefaultTaskRunner.runTask(this.block, this.runner);
            default:
                return DefaultTaskRunner.runTask(this.block, this.runner);
        }
    }
}
