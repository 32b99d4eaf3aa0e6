/*
 * Holds one AppLovin ad loader as an immutable data value.
 */
package com.drabenex.xmediator.mediation.applovin.internal

internal data class RewardedParams(val rewarded: AppLovinAdLoader)
