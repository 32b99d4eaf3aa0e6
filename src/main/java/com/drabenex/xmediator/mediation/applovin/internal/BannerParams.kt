/*
 * Holds one banner adapter wrapper as an immutable data value.
 */
package com.drabenex.xmediator.mediation.applovin.internal

internal data class BannerParams(val banner: AdapterWrapper)
