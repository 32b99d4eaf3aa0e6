package com.weldedor.android.xmediator.core.internal

import w9.c_2

/**
 * Fields are var, so a rule can be changed after construction.
 */
class AdRuleDto(
    @c_2("rule_id")
    var ruleId: String,
    @c_2("conditions")
    var conditions: List<ThresholdRule>,
    @c_2("target")
    var target: AdTargetingConfig
)
