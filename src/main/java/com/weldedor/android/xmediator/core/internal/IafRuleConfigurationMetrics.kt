/*
 * Describes one IAF rule as a sequence of strings, a minimum value ratio and a target-value flag.
 * equals, hashCode and toString are written by hand over these three fields, with the same field
 * order throughout.
 */
package com.weldedor.android.xmediator.core.internal

class IafRuleConfigurationMetrics(
    val sequence: ArrayList<String>,
    val minValueRatio: Float,
    val requireTargetValue: Boolean,
) {
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is IafRuleConfigurationMetrics -> false
            sequence != other.sequence -> false
            // Float.compareTo counts NaN as equal to NaN and 0.0f as different from -0.0f. That
            // matches Float.hashCode below, so equal objects always share a hash.
            minValueRatio.compareTo(other.minValueRatio) != 0 -> false
            requireTargetValue != other.requireTargetValue -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        var result = sequence.hashCode()
        // Standard 31-multiplier combination, so field order matters for the resulting hash.
        result = 31 * result + minValueRatio.hashCode()
        result = 31 * result + requireTargetValue.hashCode()
        return result
    }

    override fun toString(): String = "IAFRuleConfigurationMetrics(" +
        "sequence=$sequence, " +
        "minValueRatio=$minValueRatio, " +
        "requireTargetValue=$requireTargetValue" +
        ")"
}
