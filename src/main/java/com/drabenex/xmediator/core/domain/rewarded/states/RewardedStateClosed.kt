package com.drabenex.xmediator.core.domain.rewarded.states

import com.drabenex.xmediator.core.domain.StateMachine

/**
 * The ad was shown, failed to show or was destroyed: the object is used up.
 */
internal object RewardedStateClosed : StateMachine.Transition<RewardedEvent> {
    override fun next(action: RewardedEvent): StateMachine.Transition<RewardedEvent>? = when (action) {
        RewardedEvent.Destroy -> RewardedStateClosed
        else -> null
    }
}
