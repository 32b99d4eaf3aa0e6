/*
 * Gson-mapped plugin entry that toPlugin turns into a PluginConfig tagged with the caller's
 * PluginType.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.plugin.PluginType
import com.google.gson.annotations.SerializedName

data class PluginInitDto(
    @SerializedName("id") private var pluginId: String,
    @SerializedName("name") private var pluginName: String,
    @SerializedName("classname") private var className: String,
    @SerializedName("params") private var params: Map<String, Any?>,
    @SerializedName("init_timeout") private var initTimeout: Long? = null,
) {
    /**
     * A missing init_timeout becomes 5000. For example, JSON without that key yields initTimeout =
     * 5000L, while an explicit 0 stays 0.
     */
    fun toPlugin(type: PluginType) = PluginConfig(
        id = pluginId,
        name = pluginName,
        className = className,
        params = params,
        initTimeout = initTimeout ?: 5000L,
        type = type
    )

    /**
     * Shows the raw initTimeout, so it prints null here even though toPlugin would use 5000.
     */
    override fun toString() =
        "PluginInitDTO(id=$pluginId, name=$pluginName, classname=$className, params=$params, initTimeout=$initTimeout)"
}
