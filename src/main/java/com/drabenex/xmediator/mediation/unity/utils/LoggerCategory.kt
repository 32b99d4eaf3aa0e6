package com.drabenex.xmediator.mediation.unity.utils

import com.drabenex.xmediator.core.utils.logging.Category

/**
 * One shared category, so all Unity adapter log lines carry the same tag.
 */
private val unityLoggerCategory: Category = Category("NW-UNITY")

fun Category.Companion.getLoggerCategory(): Category = unityLoggerCategory
