/*
 * Rule scope by ad types and ad spaces; either may be null.
 */
package com.weldedor.android.xmediator.core.internal

internal data class RuleTarget(
    val adTypes: Set<AdType>?,
    val adSpaces: Set<AdSpaceDataRequest>?
)
