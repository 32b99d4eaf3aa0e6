/*
 * Models three screen states: not initialized, disabled, or enabled with version, test-mode and
 * integration-tool details.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adquality.presentation

sealed class AdQualityUI {
    data object NotInitialized : AdQualityUI()
    data object Disabled : AdQualityUI()
    /**
     * Only this state carries data, and integrationToolsMessage may be null.
     */
    data class Enabled(
        val name: String,
        val sdkVersion: String,
        val adapterVersion: String,
        val testMode: AdQualityTestModeUI,
        val integrationTools: List<IntegrationTool>,
        val integrationToolsMessage: String?,
    ) : AdQualityUI()
}
