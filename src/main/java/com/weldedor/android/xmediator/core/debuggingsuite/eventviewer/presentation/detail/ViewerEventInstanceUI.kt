package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail

import android.view.View
import com.weldedor.android.xmediator.core.internal.AdConfig
import com.weldedor.android.xmediator.core.internal.AdapterAlias
import com.weldedor.android.xmediator.core.internal.FailedInstance
import com.weldedor.android.xmediator.core.internal.InstanceOutcome
import com.weldedor.android.xmediator.core.internal.MediationNetworkMapping
import java.util.Locale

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
         * Both branches give a (mediation name, network name) pair; an empty mediation name hides
         * its view, a null or empty network hides its view. eCPM uses Locale.ENGLISH for a dot
         * decimal separator, e.g. 1.5 becomes "1.50".
         */
        fun from(
            instance: InstanceOutcome,
            mapping: MediationNetworkMapping,
        ): ViewerEventInstanceUI = when (instance) {
            is AdConfig -> {
                instance.mediation.name to instance.mappedSubNetwork()
            }

            is FailedInstance -> {
                // Only X3M failures show a network, translated through the mapping and falling
                // back to the raw name when unmapped.
                val network = if (instance.information.mediationKey == AdapterAlias.X3M) {
                    val networkName = instance.information.name
                    mapping.networks[networkName] ?: networkName
                } else {
                    null
                }
                mapping.name to network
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
                latencyText = instance.toString(),
                ecpm = String.format(
                    Locale.ENGLISH,
                    "%3.2f",
                    (instance.takeIf { it is AdConfig })?.let { (it as AdConfig).ecpm }
                        ?: instance.information.ecpm,
                ),
            )
        }
    }
}
