package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event

/**
 * The public interface of the SDK through which the app made the call that an event records.
 */
enum class SdkInterface { Simplified }
