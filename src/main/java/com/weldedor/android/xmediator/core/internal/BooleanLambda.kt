package com.weldedor.android.xmediator.core.internal

/**
 * Suspending predicate that returns the given value unchanged.
 */
internal val booleanIdentity: suspend (Boolean) -> Boolean = { it }
