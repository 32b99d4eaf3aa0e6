/*
 * Exposes one shared "NW-UNITY" Category through several Category.Companion accessors, and all of
 * them return the same instance.
 */
package com.drabenex.xmediator.mediation.unity.utils

import com.drabenex.xmediator.core.utils.logging.Category

private val unityLoggerCategory: Category = Category("NW-UNITY")

fun Category.Companion.getLoggerCategory(): Category = unityLoggerCategory

internal val Category.Companion.loggerCategory: Category
    /**
     * This getter gets its own JVM name because its default name would clash with
     * getLoggerCategory() above.
     */
    @JvmName("loggerCategoryOf") get() = unityLoggerCategory

internal fun Category.Companion.loggerCategory(): Category = unityLoggerCategory

internal val Category.Companion.unity: Category
    get() = unityLoggerCategory
