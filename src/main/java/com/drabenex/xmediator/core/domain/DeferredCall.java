/*
 * Holds a block and a DefaultTaskRunner and, on invoke, hands both to a static DefaultTaskRunner
 * method. Variant 0 uses startTask; any other value uses runTask.
 */
package com.drabenex.xmediator.core.domain;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DeferredCall implements Function0 {
    public final DefaultTaskRunner runner;
    public final Function1 block;
    public final int variant;

    public DeferredCall(Function1 block, DefaultTaskRunner runner, int variant) {
        this.variant = variant;
        this.block = block;
        this.runner = runner;
    }

    @Override
    public final Object invoke() {
        // Only the exact value 0 selects startTask; for example, 1 or -1 run runTask.
        switch (this.variant) {
            case 0:
                return DefaultTaskRunner.startTask(this.block, this.runner);
            default:
                return DefaultTaskRunner.runTask(this.block, this.runner);
        }
    }
}
