package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Application

import com.drabenex.xmediator.core.utils.DeviceInformation
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

import java.util.ArrayList

internal object AdRequestConfigurator {
/**
 * Sets the child-directed treatment tag on the global request configuration.
 * Does nothing when [childDirected] is null.
 */
fun setChildDirectedTreatment(childDirected: Boolean?) {
    // A null value leaves the currently configured tag unchanged.
    val value = childDirected ?: return
    // Starts from the current global configuration, so settings made elsewhere are kept.
    val configuration = MobileAds.getRequestConfiguration().toBuilder()
        .setTagForChildDirectedTreatment(
            if (value) RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
            else RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE
        )
        .build()
    MobileAds.setRequestConfiguration(configuration)
}

/**
 * Sets the global test device ids: the known hash and this device's id when
 * [shouldSetTestDeviceIds] is true, an empty list otherwise.
 */
fun setTestDeviceIds(shouldSetTestDeviceIds: Boolean, application: Application) {
    val testDeviceIds = ArrayList<String>()
    // takeIf gives null when the flag is false, so the list stays empty.
    testDeviceIds.takeIf { shouldSetTestDeviceIds }?.addAll(
        listOf("B3EEABB8EE11C2BE770B684D95219ECB", DeviceInformation(application).getDeviceId())
    )

    // An empty list replaces any previously set test device ids, clearing them.
    val configuration = MobileAds.getRequestConfiguration().toBuilder()
        .setTestDeviceIds(testDeviceIds)
        .build()
    MobileAds.setRequestConfiguration(configuration)

}
}
