package com.drabenex.xmediator.core.domain.rewarded.states

/**
 * What can happen to a fullscreen ad object.
 */
internal enum class RewardedEvent {
    Load,
    Fill,
    NoFill,
    RequestFailed,
    Show,
    FailedToShow,
    Dismissed,
    Destroy,
}
