/*
 * Lazily builds a log message about an invalid capping rule DTO. The selector chooses whether the
 * message concerns the rule target or the rule conditions.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class SourceSelectorFunction implements Function0 {
    public final int selector;
    public final AdRuleDto source;

    public SourceSelectorFunction(AdRuleDto adRuleDto, int selector) {
        this.selector = selector;
        this.source = adRuleDto;
    }

    @Override
    public final Object invoke() {
        switch(this.selector) {
            case 0: {
                // Only selector 0 gives the target message. Every other value gives the conditions
                // message.
                return CappingRuleParser.invalidRuleTargetMessage(this.source);
            }
            default: {
                return CappingRuleParser.invalidRuleConditionsMessage(this.source);
            }
        }
    }
}
