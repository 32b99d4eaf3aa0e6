package com.drabenex.xmediator.core.domain.rewarded.states

import com.drabenex.xmediator.core.domain.StateMachine

/**
 * A load is running.
 */
internal object RewardedStateLoading : StateMachine.Transition<RewardedEvent> {
    override fun next(action: RewardedEvent): StateMachine.Transition<RewardedEvent>? = when (action) {
        RewardedEvent.Fill -> ReadyState
        RewardedEvent.NoFill -> RewardedStateIdle
        RewardedEvent.RequestFailed -> RewardedStateIdle
        RewardedEvent.Destroy -> RewardedStateClosed
        else -> null
    }
}
