package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model

/**
 * How far the SDK's initialization (Sdk*) and then the Debugging Suite's own init request got.
 */
enum class InitializationStatus {
    SdkNotInitialized,
    SdkFailed,
    SdkSucceeded,
    Initializing,
    Failed,
    Succeeded,
}
