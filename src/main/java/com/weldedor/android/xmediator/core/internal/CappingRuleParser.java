/*
 * Turns capping rule DTOs into RuleEntry objects and rejects any part that can't be read.
 * parseCappingRules calls toCappingRule for each rule, which needs parseAdTargeting for the target
 * and parseConditions for the conditions. Each condition needs parseMetricCondition (metric
 * lookup, parseTimespan for the window, parseTarget for an optional matcher) and also
 * parseOperatorMatcher. Failures are logged and passed up as null, so one bad condition drops its
 * whole rule while the other rules survive. The static String methods only assemble message text.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;
import com.drabenex.xmediator.core.utils.XMediatorToggles;
import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.time.DurationUnit;

public abstract class CappingRuleParser {
    public static final String unknownAdTypeInMatcherMessage(String adTypeStr) {
        return StringCombiner.combine("Unknown adType in matcher: ", adTypeStr);
    }

    public static final String unknownOperatorMessage(String operator) {
        return StringCombiner.combine("Unknown operator: ", operator);
    }

    public static final String unknownAdTypeInTargetMessage(String adTypeStr) {
        return StringCombiner.combine("Unknown adType in target: ", adTypeStr);
    }

    public static final String targetMissingAdTypesAndSpacesMessage() {
        return "Target has both adTypes and adSpaces as null";
    }

    public static final String targetNoValidElementsMessage() {
        return "Target has no valid elements in adTypes or adSpaces";
    }

    public static final String cappingDisabledMessage() {
        return "Capping is either disabled or rules are null";
    }

    /**
     * The target is parsed before the conditions, so a rule broken in both logs only the target
     * warning. Either failure yields null, which parseCappingRules drops. A conditions list that
     * parses to empty still produces a RuleEntry.
     */
    public static RuleEntry toCappingRule(AdRuleDto rule) {
        RuleTarget target = parseAdTargeting(rule.getTarget());
        if (target == null) {
            XMediatorLogger logger = XMediatorLogger.INSTANCE;
            String category = CappingLogTags.TAG;
            Category.Companion.getClass();
            logger.warning_brL6HTI(category, new SourceSelectorFunction(rule, 0));
            return null;
        }
        ArrayList conditions = parseConditions(rule.getConditions());
        if (conditions == null) {
            XMediatorLogger logger = XMediatorLogger.INSTANCE;
            String category = CappingLogTags.TAG;
            Category.Companion.getClass();
            logger.warning_brL6HTI(category, new SourceSelectorFunction(rule, 1));
            return null;
        }
        return new RuleEntry(rule.getRuleId(), target, conditions);
    }

    /**
     * Returns the shared EmptyList when capping is toggled off or rules is null, whatever the list
     * holds. Otherwise each DTO is converted on its own and nulls are filtered out, keeping input
     * order. Example: three DTOs where the second has an unknown operator give a two-element list
     * of the first and third.
     */
    public static List parseCappingRules(List rules) {
        if (!XMediatorToggles.INSTANCE.isCappingEnabled$com_weldedor_android_xmediator_core()
                || rules == null) {
            XMediatorLogger logger = XMediatorLogger.INSTANCE;
            String category = CappingLogTags.TAG;
            Category.Companion.getClass();
            logger.info_brL6HTI(category, new ServiceInitFunction(3));
            return EmptyList.INSTANCE;
        }
        ArrayList result = new ArrayList();
        Iterator iterator = rules.iterator();
        while (iterator.hasNext()) {
            // The list is raw, so an element that isn't an AdRuleDto throws ClassCastException
            // here instead of being skipped.
            RuleEntry rule = toCappingRule((AdRuleDto) iterator.next());
            if (rule != null) {
                result.add(rule);
            }
        }
        return result;
    }

    public static final String invalidRuleConditionsMessage(AdRuleDto rule) {
        return "Rule " + rule.getRuleId() + " has null or invalid conditions";
    }

    public static final String conditionMatcherNoValidFieldsMessage() {
        return "ConditionMatcher has no valid fields";
    }

    public static final String invalidMetricMatcherMessage(MatchWindowRule metric) {
        return "Invalid matcher for metric: " + metric.getName();
    }

    public static final String unknownTimespanMessage(TimespanDto timespan) {
        return "Unknown timespan: " + timespan.getUnit();
    }

    public static final String invalidRuleTargetMessage(AdRuleDto rule) {
        return "Rule " + rule.getRuleId() + " has invalid target. Will be ignored";
    }

    public static final String allAdTypesInvalidMessage() {
        return "All adTypes in matcher are invalid";
    }

    /**
     * operatorMatcher must be non-null, or toLowerCase throws. Lowercasing with Locale.ROOT keeps
     * matching independent of the device locale, so "GE" and "ge" are the same. Example: ("Ge",
     * 3.0) yields NumberCondition(GTE, 3.0). Only ge, le, gt, lt, eq and ne are accepted. Anything
     * else is logged and returns null, which makes parseConditions reject the whole list.
     */
    public static NumberCondition parseOperatorMatcher(String operatorMatcher, double threshold) {
        Locale locale = Locale.ROOT;
        String lowerCase = operatorMatcher.toLowerCase(locale);
        // The hash only picks a candidate branch; the equals check inside decides, and any miss
        // breaks out to the warning below.
        switch (lowerCase.hashCode()) {
            case 3244:
                if (lowerCase.equals("eq")) {
                    return new NumberCondition(ComparisonOperator.EQ, threshold);
                }
                break;
            case 3294:
                if (lowerCase.equals("ge")) {
                    return new NumberCondition(ComparisonOperator.GTE, threshold);
                }
                break;
            case 3309:
                if (lowerCase.equals("gt")) {
                    return new NumberCondition(ComparisonOperator.GT, threshold);
                }
                break;
            case 3449:
                if (lowerCase.equals("le")) {
                    return new NumberCondition(ComparisonOperator.LTE, threshold);
                }
                break;
            case 3464:
                if (lowerCase.equals("lt")) {
                    return new NumberCondition(ComparisonOperator.LT, threshold);
                }
                break;
            case 3511:
                if (lowerCase.equals("ne")) {
                    return new NumberCondition(ComparisonOperator.NEQ, threshold);
                }
                break;
        }
        XMediatorLogger logger = XMediatorLogger.INSTANCE;
        String category = CappingLogTags.TAG;
        Category.Companion.getClass();
        logger.warning_brL6HTI(category, new StringArgSupplier(operatorMatcher, 21));
        return null;
    }

    public static final String unknownMetricMessage(MatchWindowRule metric) {
        return "Unknown metric: " + metric.getName();
    }

    public static final String invalidPeriodMessage(TimespanDto timespan) {
        return "Invalid period value: "
                + timespan.getValue()
                + " for timespan: "
                + timespan.getUnit();
    }

    /**
     * A null list returns null without logging here; toCappingRule logs it. An empty list yields
     * an empty ArrayList, which RuleEvaluator treats as always matching. Parsing is
     * all-or-nothing: the first null element, unknown metric or bad operator returns null and
     * discards the conditions already parsed.
     */
    public static ArrayList parseConditions(List conditions) {
        if (conditions == null) {
            return null;
        }
        ArrayList result = new ArrayList();
        for (ThresholdRule threshold : (List<ThresholdRule>) conditions) {
            if (threshold == null) {
                XMediatorLogger logger = XMediatorLogger.INSTANCE;
                String category = CappingLogTags.TAG;
                Category.Companion.getClass();
                logger.info_brL6HTI(category, new ServiceInitFunction(4));
                return null;
            }
            // The metric is parsed before the operator, so a condition wrong in both reports only
            // the metric problem.
            Metric metric = parseMetricCondition(threshold.getMetric());
            if (metric == null) {
                return null;
            }
            NumberCondition condition =
                    parseOperatorMatcher(threshold.getOperator(), threshold.getThreshold());
            if (condition == null) {
                return null;
            }
            result.add(new Condition2(metric, condition));
        }
        return result;
    }

    public static final String unknownConditionTypeMessage() {
        return "Rule contains unknown condition type, rejecting entire rule";
    }

    /**
     * A null target returns null without logging; parseMetricCondition checks for a matcher first,
     * so there a null result always means invalid. Unknown ad type names are logged and skipped.
     * If an adTypes list was given and none of its names survive, the matcher is rejected even
     * when adSpaces or skus are set.
     */
    public static MetricMatcher parseTarget(RuleTargetDto target) {
        if (target == null) {
            return null;
        }
        Set set;
        Set set2 = null;
        Iterable adTypes = target.getAdTypes();
        if (adTypes != null) {
            ArrayList arrayList = new ArrayList();
            for (String adTypeStr : (Iterable<String>) adTypes) {
                AdType parsed = AdType.Companion.parse(adTypeStr);
                if (parsed == null) {
                    XMediatorLogger logger = XMediatorLogger.INSTANCE;
                    String category = CappingLogTags.TAG;
                    Category.Companion.getClass();
                    logger.warning_brL6HTI(category, new StringArgSupplier(adTypeStr, 22));
                }
                if (parsed != null) {
                    arrayList.add(parsed);
                }
            }
            set = CollectionsKt.k0(arrayList);
        } else {
            set = null;
        }
        // Example: adTypes ["x"], where x doesn't parse, together with adSpaces ["home"] stops
        // here with null. An empty adTypes list also stops here.
        if (adTypes != null && (set == null || set.isEmpty())) {
            XMediatorLogger logger = XMediatorLogger.INSTANCE;
            String category = CappingLogTags.TAG;
            Category.Companion.getClass();
            logger.warning_brL6HTI(category, new ServiceInitFunction(5));
            return null;
        }
        List adSpaces = target.getAdSpaces();
        Set set1 = adSpaces != null ? CollectionsKt.k0(adSpaces) : null;
        List skus = target.getSkus();
        if (skus != null) {
            set2 = CollectionsKt.k0(skus);
        }
        // Reached with the ad type set either absent or non-empty. For example, adTypes absent,
        // adSpaces empty and skus ["a"] passes with only skus.
        if ((set == null || set.isEmpty())
                && (set1 == null || set1.isEmpty())
                && (set2 == null || set2.isEmpty())) {
            XMediatorLogger logger = XMediatorLogger.INSTANCE;
            String category = CappingLogTags.TAG;
            Category.Companion.getClass();
            logger.warning_brL6HTI(category, new ServiceInitFunction(6));
            return null;
        }
        return new MetricMatcher(set, set1, set2);
    }

    /**
     * The first MetricDefinition whose key matches the name wins; no match logs a warning and
     * returns null. A bad window returns null without another log, because parseTimespan has
     * already warned. A matcher is optional: if absent, the Metric gets a null matcher; if present
     * but unparseable, the whole condition is rejected.
     */
    public static Metric parseMetricCondition(MatchWindowRule metricDto) {
        String name = metricDto.getName();
        MetricDefinition.localeKey.getClass();
        // Case-insensitive lookup of the metric definition by its key
        Iterator iterator = MetricDefinition.entries.iterator();
        Object found;
        // The loop leaves found as null only when the iterator runs out; otherwise found holds the
        // entry whose key matched.
        do {
            if (!iterator.hasNext()) {
                found = null;
                break;
            }
            found = iterator.next();
        } while (!kotlin.text.q_2.n(((MetricDefinition) found).key, name, true));
        MetricDefinition metric = (MetricDefinition) found;
        if (metric == null) {
            XMediatorLogger logger = XMediatorLogger.INSTANCE;
            String category = CappingLogTags.TAG;
            Category.Companion.getClass();
            logger.warning_brL6HTI(category, new RoutingThunk(metricDto, 0));
            return null;
        }
        WindowSpec window = parseTimespan(metricDto.getWindow());
        if (window == null) {
            return null;
        }
        if (metricDto.getMatcher() != null) {
            MetricMatcher target = parseTarget(metricDto.getMatcher());
            if (target == null) {
                XMediatorLogger logger = XMediatorLogger.INSTANCE;
                String category = CappingLogTags.TAG;
                Category.Companion.getClass();
                logger.warning_brL6HTI(category, new RoutingThunk(metricDto, 1));
                return null;
            }
            return new Metric(metric, window, target);
        }
        return new Metric(metric, window, null);
    }

    /**
     * Accepts three units after Locale.ROOT lowercasing. "seconds" needs a positive value and
     * builds a RollingWindow from it with DurationUnit.SECONDS. "lifetime" and "current_session"
     * return shared objects and ignore the value. Examples: {"SECONDS", 30} gives a 30-second
     * window; {"seconds", 0} or a null value logs and returns null; {"minutes", 5} is logged as
     * unknown and returns null. A null unit throws instead.
     */
    public static WindowSpec parseTimespan(TimespanDto timespan) {
        String unit = timespan.getUnit();
        Locale locale = Locale.ROOT;
        String lowerCase = unit.toLowerCase(locale);
        int hashCode = lowerCase.hashCode();
        // Each hash test only narrows; a failed equals check falls through to the unknown-timespan
        // warning at the end.
        if (hashCode != -2057871920) {
            if (hashCode != 960570313) {
                if (hashCode == 1970096767 && lowerCase.equals("seconds")) {
                    // The null check comes first so that unboxing in the comparison can't throw.
                    if (timespan.getValue() == null || timespan.getValue() <= 0) {
                        XMediatorLogger logger = XMediatorLogger.INSTANCE;
                        String category = CappingLogTags.TAG;
                        Category.Companion.getClass();
                        logger.warning_brL6HTI(category, new ModeSwitchFunction(timespan, 0));
                        return null;
                    }
                    kk.c_2 companion = kk.d_2.b;
                    return new RollingWindow(
                            hl.l_2.a0(timespan.getValue(), DurationUnit.SECONDS));
                }
            } else if (lowerCase.equals("lifetime")) {
                return LifetimeWindow.INSTANCE;
            }
        } else if (lowerCase.equals("current_session")) {
            return CurrentSessionWindow.INSTANCE;
        }
        XMediatorLogger logger = XMediatorLogger.INSTANCE;
        String category = CappingLogTags.TAG;
        Category.Companion.getClass();
        logger.warning_brL6HTI(category, new ModeSwitchFunction(timespan, 1));
        return null;
    }

    /**
     * Unlike parseTarget, adTargeting must be non-null and there is no skus set. Unknown ad types
     * are logged and dropped. The target is rejected only when both lists are absent, or when
     * neither has any element. So adTypes naming only unknown types plus adSpaces ["home"] still
     * passes, with an empty ad type set.
     */
    public static RuleTarget parseAdTargeting(AdTargetingConfig adTargeting) {
        Set set;
        Set set2;
        Iterable adTypes = adTargeting.getAdTypes();
        if (adTypes != null) {
            ArrayList arrayList = new ArrayList();
            for (String adTypeStr : (Iterable<String>) adTypes) {
                AdType parsed = AdType.Companion.parse(adTypeStr);
                if (parsed == null) {
                    XMediatorLogger logger = XMediatorLogger.INSTANCE;
                    String category = CappingLogTags.TAG;
                    Category.Companion.getClass();
                    logger.warning_brL6HTI(category, new StringArgSupplier(adTypeStr, 23));
                }
                if (parsed != null) {
                    arrayList.add(parsed);
                }
            }
            set = CollectionsKt.k0(arrayList);
        } else {
            set = null;
        }
        List adSpaces = adTargeting.getAdSpaces();
        if (adSpaces != null) {
            set2 = CollectionsKt.k0(adSpaces);
        } else {
            set2 = null;
        }
        if (set == null && set2 == null) {
            XMediatorLogger logger = XMediatorLogger.INSTANCE;
            String category = CappingLogTags.TAG;
            Category.Companion.getClass();
            logger.warning_brL6HTI(category, new ServiceInitFunction(7));
            return null;
        }
        boolean z = set != null ? !set.isEmpty() : false;
        if (!(set2 != null ? !set2.isEmpty() : false) && !z) {
            XMediatorLogger logger = XMediatorLogger.INSTANCE;
            String category = CappingLogTags.TAG;
            Category.Companion.getClass();
            logger.warning_brL6HTI(category, new ServiceInitFunction(8));
            return null;
        }
        return new RuleTarget(set, set2);
    }
}
