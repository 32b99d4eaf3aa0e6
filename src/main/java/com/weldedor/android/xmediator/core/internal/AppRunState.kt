package com.weldedor.android.xmediator.core.internal

/**
 * Whether the memory sampler is taking samples.
 */
enum class AppRunState { RUNNING, STOPPED }
