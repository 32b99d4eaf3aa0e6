/*
 * Pairs a tool's display title with the action that opens it.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adquality.presentation

data class IntegrationTool(val title: String, val action: () -> Unit)
