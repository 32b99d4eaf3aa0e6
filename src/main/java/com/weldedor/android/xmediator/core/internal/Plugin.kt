/*
 * Describes one plugin by its id, name, class name, parameter map, init timeout and PluginType.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.plugin.PluginType

internal data class Plugin(val id: String, val name: String, val classname: String, val params: Map<String, Any?>, val initTimeout: Long, val type: PluginType)
