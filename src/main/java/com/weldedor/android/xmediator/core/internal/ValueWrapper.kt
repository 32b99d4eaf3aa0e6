package com.weldedor.android.xmediator.core.internal

/**
 * Lets an HttpMethod2 value be used where an AdSpotType is expected.
 */
internal data class ValueWrapper(
    val value: HttpMethod2,
): AdSpotType()
