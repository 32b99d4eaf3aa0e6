package com.drabenex.xmediator.mediation.pangle.utils

import com.drabenex.xmediator.core.utils.logging.Category

/**
 * One shared instance, so every call returns the same Category object.
 */
private val PANGLE_CATEGORY = Category("NW-PANGLE")
fun Category.Companion.pangleCategory(): Category = PANGLE_CATEGORY

private val PANGLE_C2S_CATEGORY = Category("NW-PANGLE-C2S")
fun Category.Companion.pangleC2sCategory(): Category = PANGLE_C2S_CATEGORY
