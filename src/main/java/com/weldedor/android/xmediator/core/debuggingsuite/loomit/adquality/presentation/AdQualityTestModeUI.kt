/*
 * Holds test-mode display text; the action title and restart notice may be null.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adquality.presentation

data class AdQualityTestModeUI(
    val status: String,
    val actionTitle: String?,
    val restartNotice: String?,
)
