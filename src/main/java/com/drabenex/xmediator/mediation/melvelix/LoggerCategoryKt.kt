package com.drabenex.xmediator.mediation.melvelix

import com.drabenex.xmediator.core.utils.logging.Category

/**
 * Defined on Category's companion so callers write Category.melveLixCategory().
 */
internal fun Category.Companion.melveLixCategory() = Category("NW-MELVELIX")

internal val debugCategory = Category("NW-MELVELIX-DEBUG")
internal val metricsCategory = Category("NW-MELVELIX-METRICS")

/** The same category as a property, as most callers read it: Category.melveLixCategory. */
internal val Category.Companion.melveLixCategory get() = melveLixCategory()
