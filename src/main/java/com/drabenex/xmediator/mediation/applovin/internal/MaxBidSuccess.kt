/*
 * Holds a successful MAX bid's eCPM, network name and optional creative ID.
 */
package com.drabenex.xmediator.mediation.applovin.internal

data class MaxBidSuccess(val ecpm: Float, val networkName: String, val creativeId: String?)
