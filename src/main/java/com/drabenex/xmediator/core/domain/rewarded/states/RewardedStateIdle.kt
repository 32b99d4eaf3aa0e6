package com.drabenex.xmediator.core.domain.rewarded.states

import com.drabenex.xmediator.core.domain.StateMachine

/**
 * Nothing requested yet.
 */
internal object RewardedStateIdle : StateMachine.Transition<RewardedEvent> {
    override fun next(action: RewardedEvent): StateMachine.Transition<RewardedEvent>? = when (action) {
        RewardedEvent.Load -> RewardedStateLoading
        RewardedEvent.Destroy -> RewardedStateClosed
        else -> null
    }
}
