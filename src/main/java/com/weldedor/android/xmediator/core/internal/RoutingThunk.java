/*
 * Lazy log message builder for a MatchWindowRule, choosing between two CappingRuleParser messages
 * by kind.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class RoutingThunk implements Function0 {
    public final int kind;
    public final MatchWindowRule source;

    public RoutingThunk(MatchWindowRule matchWindowRule, int kind) {
        this.kind = kind;
        this.source = matchWindowRule;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kind 0 gives the unknown-metric message; every other kind gives the invalid-matcher
        // message.
        switch (this.kind) {
            case 0:
                return CappingRuleParser.unknownMetricMessage(this.source);
            default:
                return CappingRuleParser.invalidMetricMatcherMessage(this.source);
        }
    }
}
