/*
 * Holds the IAF rule metrics with value equality: two objects are equal when their rule lists are
 * equal element by element. hashCode is taken from the same list, so equal objects hash alike.
 */
package com.weldedor.android.xmediator.core.internal

class IafConfigurationMetrics(val rules: ArrayList<IafRuleConfigurationMetrics>) {
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is IafConfigurationMetrics -> false
            rules != other.rules -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        return rules.hashCode()
    }

    override fun toString(): String = "IAFConfigurationMetrics(rules=$rules)"
}
