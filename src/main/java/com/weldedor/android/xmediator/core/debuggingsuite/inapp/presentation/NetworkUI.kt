/*
 * One network row to display, flagged when it is the selected network.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation

internal data class NetworkUI(
    val id: String,
    val name: String,
    val isSelected: Boolean = false,
)
