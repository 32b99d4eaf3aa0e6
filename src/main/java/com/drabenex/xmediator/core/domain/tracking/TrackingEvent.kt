package com.drabenex.xmediator.core.domain.tracking

/**
 * The events sent to the events endpoint.
 */
enum class TrackingEvent {
    MatchedRequest,
    UnmatchedRequest,
    Impression,
    ImpressionError,
    Clicked,
    EarnedReward,
    Closed,
}
