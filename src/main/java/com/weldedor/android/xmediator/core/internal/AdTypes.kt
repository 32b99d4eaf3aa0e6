/*
 * Data class holding an untyped set of ad types, extending AdTypesBase.
 */
package com.weldedor.android.xmediator.core.internal

data class AdTypes(val adTypes: Set<*>) : AdTypesBase()
