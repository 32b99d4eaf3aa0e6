/*
 * Turns one timed instance load result into the display values of an instance row. These are the
 * names with visibility flags, the image name, the status label and colour, the latency, and an
 * eCPM with two decimals. A success takes its names from its own mapping, while a failure uses the
 * optional InitializationNetwork given by the caller. The extension functions map each result kind
 * to the colour resource and label that from uses.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail

import android.view.View
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.initialization.entities.InitializationNetwork
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult.InstanceFailure
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult.InstanceSuccess
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult.TimedInstanceResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult.UnusedInstance
import java.util.Locale

/**
 * The visibility fields hold View.VISIBLE or View.GONE, and statusColor holds a colour resource id
 * rather than a colour value.
 */
data class ViewerEventInstanceUI(
    val mediationName: String,
    val mediationNameVisibility: Int,
    val adNetworkName: String,
    val adNetworkNameVisibility: Int,
    val imageName: String,
    val statusText: String,
    val statusColor: Int,
    val latencyText: String,
    val ecpm: String,
) {
    companion object {
        /**
         * The eCPM is the success's own ecpm, or information.ecpm otherwise, and Locale.ENGLISH
         * keeps a dot separator, so 1.5 becomes "1.50". The mediation name is shown only when
         * non-empty, and the network name is hidden when null or empty.
         */
        fun from(
            instance: TimedInstanceResult,
            mapping: InitializationNetwork?,
        ): ViewerEventInstanceUI = when (instance) {
            is InstanceSuccess -> {
                // The mapping argument is ignored here.
                instance.mapping.name to instance.getMappedNetwork()
            }

            is InstanceFailure -> {
                // With no mapping, both names end up empty or null, so both views are hidden.
                val network = if (mapping != null) {
                    val networkName = instance.information.network
                    // An unmapped network name is shown raw: if networkMapping has no entry for
                    // "x", "x" is displayed.
                    mapping.networkMapping[networkName] ?: networkName
                } else {
                    null
                }
                mapping?.name.orEmpty() to network
            }
        }.let { (mediationName, adNetworkName) ->
            ViewerEventInstanceUI(
                mediationName = mediationName,
                mediationNameVisibility = if (mediationName.isNotEmpty()) View.VISIBLE else View.GONE,
                adNetworkName = adNetworkName.orEmpty(),
                adNetworkNameVisibility = if (adNetworkName.isNullOrEmpty()) View.GONE else View.VISIBLE,
                imageName = instance.information.name,
                statusText = instance.toStatusText(),
                statusColor = instance.toStatusColor(),
                latencyText = instance.latency.toString(),
                ecpm = String.format(
                    Locale.ENGLISH,
                    "%3.2f",
                    (instance.takeIf { it is InstanceSuccess })?.let { (it as InstanceSuccess).ecpm }
                        ?: instance.information.ecpm,
                ),
            )
        }
    }
}

/**
 * The when has no else branch, so a new InstanceLoadResult subtype will not compile until it is given a
 * color here.
 */
internal fun InstanceLoadResult.toStatusColor(): Int =
    when (this) {
        is InstanceSuccess -> R.color.com_weldedor_color_green_chip_text
        is InstanceFailure -> R.color.com_weldedor_color_red_chip_text
        is UnusedInstance -> R.color.com_weldedor_color_dark_gray
    }

/**
 * Several errors share one label. Timeout and InitTimeout both read "Timeout", and LoadFailed,
 * InitializationFailed and Unexpected all read "No fill". Singleton errors are matched by equality
 * and the others with is, and with no else branch every InstanceError must appear here.
 */
internal fun InstanceLoadResult.toStatusText(): String =
    when (this) {
        is InstanceSuccess -> "FILL"
        is UnusedInstance -> "UNUSED"
        is InstanceFailure -> when (error) {
            is InstanceError.InvalidConfiguration -> "Invalid configuration"
            InstanceError.InvalidClassname -> "Missing adapter"
            is InstanceError.LoadFailed -> "No fill"
            InstanceError.Timeout -> "Timeout"
            // This setup error is grouped with InvalidConfiguration under the same label.
            InstanceError.ReinitializationUnsupported -> "Invalid configuration"
            InstanceError.InitTimeout -> "Timeout"
            InstanceError.InitializationFailed -> "No fill"
            InstanceError.Unexpected -> "No fill"
            InstanceError.UnsupportedType -> "Unsupported ad type"
            is InstanceError.Skipped -> "Skipped"
        }
    }
