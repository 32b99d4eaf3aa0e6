/*
 * Holds the configured ad spaces as an AdSpacesBase value. A Set drops ad space configs that are
 * equal.
 */
package com.weldedor.android.xmediator.core.internal

data class AdSpaces(
    val adSpaces: Set<AdSpaceConfig>
) : AdSpacesBase()
