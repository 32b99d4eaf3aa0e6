/*
 * Works out which frequency-capping rules apply to an ad type and ad space. create reads the rule
 * list, keeps the ids of the rules the evaluator reports as MATCH, and returns them in a Decision.
 * An empty id list means no rule would block. Debug and info logs record the rules checked and the
 * outcome.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.util.ArrayList;
import java.util.List;

public final class CappingLimiterImpl implements CappingFactory {
    public final RuleRepository rules;
    public final RuleEvaluator matcher;

    public CappingLimiterImpl(FrequencyCappingRuleRepository getFrequencyCappingRulesUseCase, RuleEvaluator frequencyCappingMatcher) {
        this.rules = getFrequencyCappingRulesUseCase;
        this.matcher = frequencyCappingMatcher;
    }

    public static final String wouldNotBlockMessage(AdType adType, String adSpace) {
        return "Engine wouldn't block " + adType + ", adSpace " + adSpace;
    }

    @Override
    public final Decision create(AdType adType, String adSpace) {
        ((FrequencyCappingRuleRepository) this.rules).getClass();
        // Rules are read from the static defaultConfig of the repository class. The cast just
        // before this throws if rules is not a FrequencyCappingRuleRepository.
        List frequencyCappingRules = FrequencyCappingRuleRepository.defaultConfig.rules;
        XMediatorLogger.INSTANCE.debug_brL6HTI(CappingLogTags.CATEGORY, new com.drabenex.xmediator.mediation.applovin.internal.DeferredLogMessage(25, adType, adSpace, frequencyCappingRules));
        List ruleKeys = new ArrayList();
        for (RuleEntry it : (List<RuleEntry>) frequencyCappingRules) {
            // Rules are checked in config order and every match is kept, so the ids keep that
            // order. A rule listed twice in the config would also appear twice.
            if (matcher.matchRule(it, adType, adSpace) == RuleMatch.MATCH) {
                ruleKeys.add(it.id);
            }
        }
        Decision result = new Decision(ruleKeys);
        // The info log differs between the no-match case and the blocking case, but both return
        // the same kind of Decision.
        if (ruleKeys.isEmpty()) {
            XMediatorLogger.INSTANCE.info_brL6HTI(CappingLogTags.CATEGORY, new LazyAdTypeLookup(adType, adSpace, 0));
            return result;
        }
        XMediatorLogger.INSTANCE.info_brL6HTI(CappingLogTags.CATEGORY, new com.drabenex.xmediator.mediation.applovin.internal.DeferredLogMessage(26, adType, adSpace, ruleKeys));
        return result;
    }

    public static final String wouldBlockMessage(AdType adType, String adSpace, List ruleKeys) {
        return ListJoiner.joinTo(new StringBuilder("Engine would block " + adType + ", adSpace " + adSpace + ", by rules "), ruleKeys, '.');
    }

    public static final String willCheckMessage(AdType adType, String adSpace, List frequencyCappingRules) {
        return ListJoiner.joinTo(new StringBuilder("Engine will check " + adType + ", adSpace " + adSpace + " for rules "), frequencyCappingRules, '.');
    }
}
