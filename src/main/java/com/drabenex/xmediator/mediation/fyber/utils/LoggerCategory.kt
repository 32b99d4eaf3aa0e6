/*
 * Defines the Fyber log category, reachable as a property or a function.
 */
package com.drabenex.xmediator.mediation.fyber.utils

import com.drabenex.xmediator.core.utils.logging.Category

/**
 * Both accessors return this single instance.
 */
private val fyberCategoryName = Category("NW-FYBER")

internal val Category.Companion.fyber: Category
    get() = fyberCategoryName

internal fun Category.Companion.getFyberCategory(): Category = fyberCategoryName
