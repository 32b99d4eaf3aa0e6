/*
 * Provides the shared NW-STACK logging category through an extension on Category's companion.
 */
package com.drabenex.xmediator.mediation.stack.utils

import com.drabenex.xmediator.core.utils.logging.Category

private val stackCategory = Category("NW-STACK")
internal val Category.Companion.loggerCategory get() = stackCategory
