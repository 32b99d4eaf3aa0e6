package com.drabenex.xmediator.core.domain.initialization.entities

/**
 * Where the SDK's start stands, as the x3m-init request header tells it.
 */
enum class InitStatus {
    NOT_ATTEMPTED,
    INITIALIZING,
    INITIALIZED,
    FAILED,
}
