/*
 * Exposes one shared logging category through a Kotlin extension property and a Java-callable
 * function.
 */
package com.drabenex.xmediator.mediation.ironsource.utils

import com.drabenex.xmediator.core.utils.logging.Category

private val ironSourceCategory = Category("NW-IRONSOURCE")

internal val Category.Companion.loggerCategory: Category
    get() = ironSourceCategory

/**
 * The JVM name lets Java callers reach the same category.
 */
@JvmName("loggerCategoryOf")
internal fun Category.Companion.getLoggerCategory(): Category = ironSourceCategory
