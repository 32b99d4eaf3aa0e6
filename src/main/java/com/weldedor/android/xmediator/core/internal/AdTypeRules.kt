/*
 * Reads cache rules for interstitial, rewarded and app-open ads from JSON and converts them to
 * CacheRules. Each RuleConfig turns its key sequence into AdSpotType values, and toRules keeps
 * only the configs that convert.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal class AdTypeRules {

    @SerializedName("itt")
    private var interstitials: List<RuleConfig>? = null

    @SerializedName("rew")
    private var rewarded: List<RuleConfig>? = null

    @SerializedName("apo")
    private var appOpen: List<RuleConfig>? = null

    /**
     * Configs that don't convert are dropped, and a list left empty becomes null, so null means
     * either the key was absent or none of its rules converted.
     */
    internal fun toRules() = CacheRules(
        interstitials = interstitials?.mapNotNull { it.toRule() }?.takeIf { it.isNotEmpty() },
        rewarded = rewarded?.mapNotNull { it.toRule() }?.takeIf { it.isNotEmpty() },
        appOpen = appOpen?.mapNotNull { it.toRule() }?.takeIf { it.isNotEmpty() }
    )

    class RuleConfig {
        @SerializedName("sequence")
        private lateinit var sequence: List<String>

        @SerializedName("min_value_ratio")
        private var minValueRatio: Float = 0f

        @SerializedName("require_target_value")
        private var requireTargetValue: Boolean? = null

        // Requires sequence to have been set by deserialization, since reading an unset lateinit
        // property throws.
        fun toRule(): CacheRule? {
            val adTypes = sequence.mapNotNull { key ->
                when (key) {
                    "ban_p" -> AdSpotType.banPhone
                    "ban_t" -> AdSpotType.banTablet
                    "ban_m" -> AdSpotType.banMrec
                    "ban_a" -> AdSpotType.banAdaptive
                    "itt" -> AdSpotType.itt
                    "rew" -> AdSpotType.rew
                    "apo" -> AdSpotType.apo
                    "nat_c" -> AdSpotType.nativeCompact
                    "nat_s" -> AdSpotType.nativeStandard
                    else -> null
                }
            }
            // One unknown key rejects the whole rule: ["itt", "xyz"] maps to one type against two
            // keys, so null is returned.
            if (adTypes.isEmpty() || adTypes.size != sequence.size) return null
            return CacheRule(
                sequence = adTypes,
                minValueRatio = minValueRatio,
                requireTargetValue = requireTargetValue ?: false
            )
        }
    }
}
