/*
 * Builds one logging Category at file level and exposes it through three Category.Companion
 * accessors: a public function and two internal properties, one with a distinct JVM getter name.
 */
package com.drabenex.xmediator.mediation.mintegral.utils

import com.drabenex.xmediator.core.utils.logging.Category

private val MINTEGRAL_CATEGORY = Category("NW-MINTEGRAL")
fun Category.Companion.getMintegralCategory(): Category = MINTEGRAL_CATEGORY

internal val Category.Companion.mintegralCategory: Category
    @JvmName("mintegralCategoryOf") get() = MINTEGRAL_CATEGORY

internal val Category.Companion.loggerCategory: Category
    get() = MINTEGRAL_CATEGORY
