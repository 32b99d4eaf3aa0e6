/*
 * Gson maps the settings response onto this class, and toSettings turns it into Settings2. Loggers
 * fall back to a disabled configuration, the segmentation config is converted when present, and
 * placements pass through unchanged. Analytics and MMP plugin entries are each tagged with their
 * type and merged into one list of post-bid plugins.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.plugin.PluginType
import com.drabenex.xmediator.core.utils.logging.config.LoggersConfiguration
import com.google.gson.annotations.SerializedName

internal data class SettingsResponseDto(
    @SerializedName("toggles")
    private val toggles: Set<String>,
    @SerializedName("loggers")
    private val loggersConfiguration: LoggersConfigDto?,
    @SerializedName("ssc")
    private val segmentationSessionConfiguration: TrackingConfigDto?,
    @SerializedName("placements")
    private val placements: Set<String>?,
    @SerializedName("plugins")
    private val plugins: PluginsConfig?,
    @SerializedName("context")
    val userContext: UserContextDto?,
) {
    fun toSettings(): Settings2 {
        // A missing loggers block becomes the disabled configuration rather than null.
        val loggersConfig = this.loggersConfiguration?.toLoggersConfiguration() ?: LoggersConfiguration.disabled
        val segmentationConfig = this.segmentationSessionConfiguration?.toConfig()
        val placements = this.placements

        // An absent plugins block or list yields an empty list instead of null.
        val analytics = plugins?.analytics.orEmpty()
            .map { it.toPlugin(PluginType.ANALYTICS) }

        val mmp = plugins?.mmp.orEmpty()
            .map { it.toPlugin(PluginType.MMP) }

        // MMP plugins come first in the combined list, followed by the analytics plugins.
        val postBidPlugins = mmp + analytics

        return Settings2(
            toggles = this.toggles,
            loggers = loggersConfig,
            segmentationSessionConfiguration = segmentationConfig,
            placements = placements,
            postBidPlugins = postBidPlugins,
        )
    }

}
