/*
 * Provides the two Pangle log categories, NW-PANGLE and NW-PANGLE-C2S, each as one shared instance
 * that several accessor forms reach.
 */
package com.drabenex.xmediator.mediation.pangle.utils

import com.drabenex.xmediator.core.utils.logging.Category

private val PANGLE_CATEGORY = Category("NW-PANGLE")
fun Category.Companion.pangleCategory(): Category = PANGLE_CATEGORY

private val PANGLE_C2S_CATEGORY = Category("NW-PANGLE-C2S")
fun Category.Companion.pangleC2sCategory(): Category = PANGLE_C2S_CATEGORY

internal val Category.Companion.pangleCategory: Category
    get() = PANGLE_CATEGORY

internal val Category.Companion.pangleC2sCategory: Category
    get() = PANGLE_C2S_CATEGORY

/**
 * Ignores its argument and always returns the C2S category.
 */
internal fun loggerCategory(category: Category.Companion): Category = PANGLE_C2S_CATEGORY

/**
 * Renamed on the JVM because the getter of the pangleCategory property already compiles to
 * getPangleCategory.
 */
@JvmName("pangleCategoryOf")
internal fun Category.Companion.getPangleCategory(): Category = PANGLE_CATEGORY

@JvmName("pangleC2sCategoryOf")
internal fun Category.Companion.getPangleC2sCategory(): Category = PANGLE_C2S_CATEGORY
