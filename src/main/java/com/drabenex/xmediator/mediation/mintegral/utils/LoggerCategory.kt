package com.drabenex.xmediator.mediation.mintegral.utils

import com.drabenex.xmediator.core.utils.logging.Category

/**
 * One shared Category instance, so every call returns the same object.
 */
private val mintegralCategory = Category("NW-MINTEGRAL")
fun Category.Companion.getMintegralCategory(): Category = mintegralCategory
