/*
 * Decides whether a capping RuleEntry applies to a given ad type and ad space, and whether all of
 * its conditions hold. matchRule checks the rule's target first. It then looks up a
 * ConditionMatcher for each condition's metric in the ConditionRegistry given to the constructor
 * and tests the condition's predicate against it. Outcomes are logged at debug or info level. The
 * static methods build message strings from rule ids, metrics, matchers and predicates.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;
import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.util.Set;

public final class RuleEvaluator {

    public final ConditionSource matchSource;

    /**
     * The field is typed as ConditionSource but only ever holds a ConditionRegistry, which is why
     * matchRule can cast it back to reach the matchers map.
     */
    public RuleEvaluator(ConditionRegistry conditionComparators) {
        this.matchSource = conditionComparators;
    }

    public static final String ruleNotApplicableMessage(RuleEntry rule, AdType adType, String adSpace) {
        return "Rule " + rule.ruleId + " with target " + rule.target + " does not apply to " + adType + ", adSpace " + adSpace;
    }

    /**
     * In the target test, a null adTypes set means any ad type and a null adSpaces set means any
     * ad space. A non-null adSpaces set rejects a null adSpace. Example: with adTypes null and
     * adSpaces {"home"}, (X, "home") matches but (X, null) and (X, "shop") don't. A rule with no
     * conditions then matches outright. Otherwise every condition must pass, and the first failure
     * returns NO_MATCH without checking the rest.
     */
    public final RuleMatch matchRule(RuleEntry rule, AdType adType, String adSpace) {
        RuleTarget target = rule.target;
        Set adTypes = target.adTypes;
        boolean applies;
        if (adTypes != null ? adTypes.contains(adType) : true) {
            Set adSpaces = target.adSpaces;
            applies = adSpaces == null ? true : adSpace != null ? adSpaces.contains(adSpace) : false;
        } else {
            applies = false;
        }
        if (!applies) {
            XMediatorLogger logger = XMediatorLogger.INSTANCE;
            String category = RuleLogTags.TAG;
            Category.Companion.getClass();
            logger.debug_brL6HTI(category, new ActionDispatcher(0, rule, adType, adSpace));
            return RuleMatch.NO_MATCH;
        }
        if (rule.conditions.isEmpty()) {
            XMediatorLogger logger2 = XMediatorLogger.INSTANCE;
            String category2 = RuleLogTags.TAG;
            Category.Companion.getClass();
            logger2.info_brL6HTI(category2, new ConfigSupplier(rule, 0));
            return RuleMatch.MATCH;
        }
        for (Object item : rule.conditions) {
            Condition2 condition = (Condition2) item;
            ConditionSource conditionSource = this.matchSource;
            Metric metric = condition.metric;
            ConditionRegistry conditionRegistry = (ConditionRegistry) conditionSource;
            // A metric with no registered matcher falls back to DefaultMatcher.INSTANCE, so the
            // check below never sees null. The map is keyed by the Metric object, so the lookup
            // depends on Metric's equals and hashCode.
            ConditionMatcher conditionMatcher = (ConditionMatcher) conditionRegistry.matchers.get(metric);
            if (conditionMatcher == null) {
                conditionMatcher = DefaultMatcher.INSTANCE;
            }
            if (!conditionMatcher.matches(condition.predicate)) {
                XMediatorLogger logger3 = XMediatorLogger.INSTANCE;
                String category3 = RuleLogTags.TAG;
                Category.Companion.getClass();
                logger3.info_brL6HTI(
                        category3,
                        new SwitchableCallback(rule, condition, conditionMatcher, 0));
                return RuleMatch.NO_MATCH;
            }
            // A passing condition is logged at debug level only, and the loop moves on to the next
            // one.
            XMediatorLogger logger4 = XMediatorLogger.INSTANCE;
            String category4 = RuleLogTags.TAG;
            Category.Companion.getClass();
            logger4.debug_brL6HTI(
                    category4, new SwitchableCallback(rule, condition, conditionMatcher, 1));
        }
        XMediatorLogger logger5 = XMediatorLogger.INSTANCE;
        String category5 = RuleLogTags.TAG;
        Category.Companion.getClass();
        logger5.info_brL6HTI(category5, new ConfigSupplier(rule, 1));
        return RuleMatch.MATCH;
    }

    public static final String conditionMatchesMessage(RuleEntry rule, Condition2 condition, ConditionMatcher matcher) {
        return "Condition of rule " + rule.ruleId + " with metric " + condition.metric.definition + " matches " + matcher + " by " + condition.predicate;
    }

    public static final String ruleMatchesMessage(RuleEntry rule) {
        return MessageBuilder.build(new StringBuilder("Rule "), rule.ruleId, " matches.");
    }

    public static final String ruleWithoutConditionsMessage(RuleEntry rule) {
        return MessageBuilder.build(new StringBuilder("Rule "), rule.ruleId, " always applies by having no conditions");
    }

    public static final String conditionNotMatchingMessage(RuleEntry rule, Condition2 condition, ConditionMatcher matcher) {
        return "Rule " + rule.ruleId + " with metric " + condition.metric.definition + " doesn't match " + matcher + " by " + condition.predicate;
    }
}
