/*
 * Defers one of two IafRuleSelector description calls. Mode 0 calls describeSelection, and any
 * other mode calls describeDiscard. Both get the rule and the two instance values captured at
 * construction.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class ConfiguredInvoker implements Function0 {
    public final int mode;
    public final CacheRule source;
    public final InstanceValue first;
    public final InstanceValue second;

    /**
     * The mode comes last in the parameter list, after the three values passed to the selector.
     */
    public ConfiguredInvoker(CacheRule source, InstanceValue first, InstanceValue second, int mode) {
        this.mode = mode;
        this.source = source;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                    return IafRuleSelector.describeSelection(this.source, this.first, this.second);
            default:
                    return IafRuleSelector.describeDiscard(this.source, this.first, this.second);
        }
    }
}
