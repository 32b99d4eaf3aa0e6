/*
 * Supplies the adapter's log categories: one shared debug category, and a general one built on
 * each call.
 */
package com.drabenex.xmediator.mediation.melvelix

import com.drabenex.xmediator.core.utils.logging.Category

internal val DEBUG_CATEGORY = Category("NW-MELVELIX-DEBUG")

internal fun Category.Companion.getMelveLixCategory(): Category = Category("NW-MELVELIX")
