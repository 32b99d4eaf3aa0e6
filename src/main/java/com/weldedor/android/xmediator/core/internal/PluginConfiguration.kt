/*
 * Names a plugin class and its parameter map; values may be null.
 */
package com.weldedor.android.xmediator.core.internal

internal data class PluginConfiguration(
    val className: String,
    val params: Map<String, Any?>,
)
