/*
 * Gson-mapped rule with an id, its threshold conditions and a targeting config, all read from
 * snake_case JSON keys.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

class AdRuleDto(
    @SerializedName("rule_id")
    var ruleId: String,
    @SerializedName("conditions")
    var conditions: List<ThresholdRule>,
    @SerializedName("target")
    var target: AdTargetingConfig
)
