/*
 * Exposes one shared logging category through an extension on Category's companion.
 */
package com.drabenex.xmediator.mediation.vungle.utils

import com.drabenex.xmediator.core.utils.logging.Category

private val loggerCategory = Category("NW-VUNGLE")

fun Category.Companion.getLoggerCategory(): Category = loggerCategory
