package com.drabenex.xmediator.core.domain.rewarded

interface RewardListener {
    fun onEarnReward()
}
