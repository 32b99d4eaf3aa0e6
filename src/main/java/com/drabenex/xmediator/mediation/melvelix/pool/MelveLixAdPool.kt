package com.drabenex.xmediator.mediation.melvelix.pool

import java.util.HashMap

/**
 * MelveLixAdPool
 *
 * Pooled LevelPlay ads, keyed by ad unit id and bid floor.
 */
internal object MelveLixAdPool {
    /**
     * One entry per key, so the same ad unit with a different bid floor gets its own pooled ad.
     */
    val interstitialPool = HashMap<MelveLixAdKey, PooledInterstitialAd>()
    val rewardedPool = HashMap<MelveLixAdKey, PooledRewardedAd>()
}
