/*
 * Holds optional, nullable sets of ad types, ad spaces and SKUs.
 */
package com.weldedor.android.xmediator.core.internal

internal data class MetricMatcher(
	val adTypes: Set<String>?,
	val adSpaces: Set<String>?,
	val skus: Set<String>?
)
