/*
 * Gson-mapped rule that pairs a name and a RuleWindow with an optional RuleMatcher.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

class MatchWindowRule(
    @SerializedName(value = "name") val name: String,
    @SerializedName(value = "window") val window: RuleWindow,
    @SerializedName(value = "matcher") val matcher: RuleMatcher?
)
