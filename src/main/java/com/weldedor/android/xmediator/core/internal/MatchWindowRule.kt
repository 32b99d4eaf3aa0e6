package com.weldedor.android.xmediator.core.internal

import serialization.SerializedNameAnnotation

/**
 * Serialized keys match the property names; matcher is optional and may be null.
 */
class MatchWindowRule(
    @SerializedNameAnnotation(value = "name") val name: String,
    @SerializedNameAnnotation(value = "window") val window: RuleWindow,
    @SerializedNameAnnotation(value = "matcher") val matcher: RuleMatcher?
)
