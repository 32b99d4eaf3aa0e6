/*
 * Picks a cache rule by trying each rule in order against the candidate placement instances
 * grouped by ad spot type. For each rule, fillRule works on its own copy of the candidates. It
 * takes the first instance for each ad space the rule names. It then sums the ecpm of the picked
 * instances that share a priority and compares the result with the target value scaled by the
 * rule's multiplier. The debug flag is supplied as a function and is read each time it is needed.
 */
package com.weldedor.android.xmediator.core.internal

internal class IafRuleSelector(
    private val isDebugEnabled: () -> Boolean
) {

    /**
     * @return The first rule from [rules] that can be filled with the candidate instances, or null
     */
    fun selectRule(
        rules: List<CacheRule>,
        topLevelInstanceValue: InstanceValue?,
        candidateInstances: LinkedHashMap<AdSpotType, ArrayList<PlacementInstanceSummary>>
    ): CacheRule? {
        // Order matters: the first rule that fills wins, and later rules are never tried.
        for (rule in rules) {
            AppLogger.debug("IAFRuleSelector") { describeFillAttempt(rule) }
            // Each attempt starts from the caller's full candidate map, because fillRule only
            // removes instances from a copy.
            val result = fillRule(rule, topLevelInstanceValue, candidateInstances)
            if (result != null) return result
        }
        return null
    }

    fun fillRule(
        rule: CacheRule,
        targetInstanceValue: InstanceValue?,
        candidates: LinkedHashMap<AdSpotType, ArrayList<PlacementInstanceSummary>>
    ): CacheRule? {
        // A rule with no ad spaces cannot be filled. Its first ad space must also have at least
        // one candidate.
        val adSpotType = rule.adSpaces.firstOrNull() ?: return null
        if (candidates[adSpotType].isNullOrEmpty()) return null

        // Copies each list, so removing instances never changes the caller's map.
        val candidatesCopy = candidates.mapValues {
            it.value.toMutableList()
        }

        val firstInstancesCopy = mutableListOf<PlacementInstanceSummary>()
        // If an ad spot type appears twice in a rule, it takes two successive instances from that
        // type's list. Types with no candidates left are skipped.
        for (adSpace in rule.adSpaces) {
            val instances = candidatesCopy[adSpace]
            if (!instances.isNullOrEmpty()) {
                val removedInstance = instances.removeFirstOrNull() ?: continue
                firstInstancesCopy.add(removedInstance)
            }
        }
        if (firstInstancesCopy.isNotEmpty()) {
            if (targetInstanceValue == null) {
                AppLogger.info("IAFRuleSelector") { describeNullTarget() }
                // With no target, the rule is accepted only if it does not require a target and
                // debug is off. In all other cases the method ends with null.
                if (!rule.requiresTarget && !isDebugEnabled()) return rule

            } else {
                // Groups the picked instances by priority in the order each priority first
                // appears, and sums ecpm within each group. A null priority throws at the non-null
                // assertion. For example, picks with ecpm 2.0 and 1.5 at the same priority give
                // one value with ecpm 3.5.
                val cumulativePriorityValues = firstInstancesCopy
                    .groupBy { it.instance.info.priority }
                    .map { InstanceValue(ecpm = it.value.map { inst -> inst.instance.ecpm }.sum(), priority = it.key!!) }

                // Only the first group, the priority of the first picked instance, is compared.
                cumulativePriorityValues.firstOrNull()?.let { cacheValue ->
                    val ruleTargetInstanceValue =
                        InstanceValue(
                            ecpm = targetInstanceValue.ecpm * rule.targetMultiplier,
                            priority = targetInstanceValue.priority
                        )
                    val comparison = cacheValue.compareOrder(ruleTargetInstanceValue)
                    // The rule is selected only when compareOrder returns a positive value. Zero
                    // counts as a discard.
                    if (comparison > 0) {
                        AppLogger.debug("IAFRuleSelector") { describeSelection(rule, cacheValue, ruleTargetInstanceValue) }
                        return rule
                    } else {
                        AppLogger.debug("IAFRuleSelector") { describeDiscard(rule, cacheValue, ruleTargetInstanceValue) }
                    }
                }
            }
        }
        return null
    }

    private companion object {
        fun describeFillAttempt(rule: CacheRule): String = "Trying to fill rule: $rule"
        fun describeSelection(
            rule: CacheRule,
            cacheValue: InstanceValue,
            target: InstanceValue
        ): String = "Selected rule: $rule because $cacheValue > $target"

        fun describeDiscard(
            rule: CacheRule,
            cacheValue: InstanceValue,
            target: InstanceValue
        ): String = "Discarded rule: $rule because $cacheValue <= $target"

        fun describeNullTarget(): String = "Target instance value is null"
    }
}
