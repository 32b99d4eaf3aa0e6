/*
 * A Function0 that builds a rule-evaluation message only when invoked. Selector 0 gives the
 * condition-mismatch text and any other value gives the condition-match text, both from the same
 * rule entry, condition and context.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class SwitchableCallback implements Function0 {
    public final int selector;
    public final RuleEntry source;
    public final Condition2 owner;
    public final EvaluationContext config;

    public SwitchableCallback(RuleEntry ruleEntry, Condition2 condition2, EvaluationContext evaluationContext, int i) {
        this.selector = i;
        this.source = ruleEntry;
        this.owner = condition2;
        this.config = evaluationContext;
    }

    @Override
    public final Object invoke() {
        // Only 0 is singled out; every other selector, negatives included, yields the match
        // message.
        switch (selector) {
            case 0: {
                Condition2 condition2 = this.owner;
                EvaluationContext context = this.config;
                return RuleEvaluator.conditionMismatchMessage(this.source, condition2, context);
            }
            default: {
                Condition2 condition2 = this.owner;
                EvaluationContext context = this.config;
                return RuleEvaluator.conditionMatchMessage(this.source, condition2, context);
            }
        }
    }
}
