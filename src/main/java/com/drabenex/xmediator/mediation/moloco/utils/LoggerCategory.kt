package com.drabenex.xmediator.mediation.moloco.utils

import com.drabenex.xmediator.core.utils.logging.Category

private val MOLOCO_CATEGORY = Category("NW-MOLOCO")

internal val Category.Companion.loggerCategory: Category
    get() = MOLOCO_CATEGORY

fun Category.Companion.molocoCategory(): Category = MOLOCO_CATEGORY

fun Category.Companion.molocoLoggerCategory(): Category = MOLOCO_CATEGORY
