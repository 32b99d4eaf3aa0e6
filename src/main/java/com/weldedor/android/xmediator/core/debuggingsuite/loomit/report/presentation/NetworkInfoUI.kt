/*
 * Display model for one network: missingAdapter and imageUrl are required, and versions default to
 * null.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation

internal data class NetworkInfoUI(
    val name: String,
    val missingAdapter: Boolean,
    val sdkVersion: String? = null,
    val adapterVersion: String? = null,
    val imageUrl: String,
)
