package com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation

/**
 * Which restart notice the main menu's A/B test banner shows: none, after a group was forced, or
 * after a forced group was reset.
 */
internal enum class RestartBannerState { NONE, AFTER_FORCE_SET, AFTER_RESET }
