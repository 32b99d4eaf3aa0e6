/*
 * Changes the global Google Mobile Ads request configuration: the test device IDs and the
 * child-directed tag. Each method reads the current configuration, changes one setting on a
 * builder copy and writes it back, so settings made elsewhere are kept.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.content.Context
import com.drabenex.xmediator.core.utils.DeviceInformation
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE
import com.google.android.gms.ads.RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE

@Suppress("DEPRECATION")
internal object LogHelper {

    fun setTestDevices(context: Context, shouldSet: Boolean) {
        // The list is always applied; it is only filled when requested
        val testDevices = mutableListOf<String>()

        // When shouldSet is false the list stays empty, and applying it clears any test device IDs
        // set earlier.
        testDevices.takeIf { shouldSet }?.addAll(
            listOf(
                "B3EEABB8EE11C2BE770B684D95219ECB",
                DeviceInformation(context).deviceId,
            )
        )

        val requestConfiguration = MobileAds.getRequestConfiguration()
            .toBuilder()
            .setTestDeviceIds(testDevices)
            .build()

        MobileAds.setRequestConfiguration(requestConfiguration)
    }

    fun setChildDirected(value: Boolean?) {
        // A null value leaves the configuration untouched; only an explicit true or false changes
        // the tag.
        val isChildDirected = value ?: return
        val requestConfiguration = MobileAds.getRequestConfiguration()
            .toBuilder()
            .setTagForChildDirectedTreatment(
                if (isChildDirected) TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
                else TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE
            )
            .build()

        MobileAds.setRequestConfiguration(requestConfiguration)
    }
}
