/*
 * Sets the Mobile Ads test devices to one fixed id plus this device's id, then opens the Ad
 * Inspector, logging any open error and always running the close callback.
 */
package com.drabenex.xmediator.mediation.google_ads.utils

import android.content.Context
import android.util.Log

import com.drabenex.xmediator.core.utils.DeviceInformation
import com.google.android.gms.ads.MobileAds

/**
 * Registers this device as a test device and opens the Google Ad Inspector.
 * */
internal fun openAdInspector(context: Context, adInspectorClosedCallback: Runnable) {
    val testDeviceIds = listOf(
        "B3EEABB8EE11C2BE770B684D95219ECB",
        DeviceInformation(context).getDeviceId()
    )

    // toBuilder keeps the other request settings; only the test device id list is replaced.
    val configuration = MobileAds.getRequestConfiguration().toBuilder()
        .setTestDeviceIds(testDeviceIds)
        .build()

    MobileAds.setRequestConfiguration(configuration)
    MobileAds.openAdInspector(context) { error ->
        if (error != null) {
            Log.e("AdInspector", "Failed to open ad inspector: ${error.message}")
        }
        // Runs whether the inspector opened or failed.
        adInspectorClosedCallback.run()
    }
}
