/*
 * Stand-in for the AppLovin SDK (see com/applovin/sdk/AppLovinSdk.kt): MAX's reward.
 */
package com.applovin.impl.mediation

import com.applovin.mediation.MaxReward

class MaxRewardImpl(override val label: String, override val amount: Int) : MaxReward {
    override fun toString() = "MaxReward(label=$label, amount=$amount)"

    companion object {
        @JvmStatic
        fun createDefault() = MaxRewardImpl("", 0)
    }
}
