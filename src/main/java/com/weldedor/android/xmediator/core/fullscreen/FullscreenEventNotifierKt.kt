/*
 * Adds a reward event to rewarded-ad notifiers, sent through the same executor and listener set.
 */
@file:JvmName("FullscreenEventNotifierKt")

package com.weldedor.android.xmediator.core.fullscreen

import com.weldedor.android.xmediator.core.api.RewardedAds

internal fun FullscreenEventNotifier<RewardedAds.Listener>.onEarnedReward(placement: String) = runOnMainThread {
    listeners.forEach { it.onEarnedReward(placement) }
}
