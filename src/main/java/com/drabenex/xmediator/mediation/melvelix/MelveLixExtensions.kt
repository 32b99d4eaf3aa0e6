/*
 * Small helpers connect the mediation core to the IronSource and LevelPlay SDKs. Revenue from
 * LevelPlay ad info and from impression data is scaled by 1000 into Float eCPMs, and an optional
 * eCPM becomes an extras map. Banner sizes map onto LevelPlay sizes, and price floors are pushed
 * to the SDK per ad unit. The integration test suite either launches at once or is deferred
 * through a stored preference flag.
 */
package com.drabenex.xmediator.mediation.melvelix

import android.app.AlertDialog
import android.content.Context
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.WaterfallConfiguration
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayAdSize

/**
 * Scales revenue by 1000 before narrowing to Float, so a revenue of 0.0025 gives 2.5.
 */
internal fun LevelPlayAdInfo.getEcpm(): Float = (revenue * 1000).toFloat()

@Suppress("NOTHING_TO_INLINE")
internal inline fun openIntegrationTestSuite(context: Context) {
    if (MelveLixToggles.testSuiteEnabled) {
        // MelveLix Test Suite implementation
        IronSource.launchTestSuite(context.applicationContext)
    } else {
        // Flag the Test Suite so it is launched once the app is reopened
        val sharedPref = context.getSharedPreferences(
            "x3m_melvelix_test_suite_prefs", Context.MODE_PRIVATE
        )
        // apply writes the flag asynchronously, so the dialog below is shown without waiting for
        // the write.
        with(sharedPref.edit()) {
            putBoolean("x3m_integration_test_suite_flag", true)
            apply()
        }

        AlertDialog.Builder(context).setTitle("MelveLix Test Suite").setMessage(
            "You need to reopen the app to launch the Test Suite."
        ).setPositiveButton(android.R.string.ok, null).show()
    }
}

internal fun setPriceFloorForAdType(adType: IronSource.AD_UNIT, priceFloor: Double?) {
    // Both branches log before building, and a null floor sends an empty configuration instead of
    // a floor value.
    val waterfallConfiguration: WaterfallConfiguration = if (priceFloor != null) {
        XMediatorLogger.debug(Category.melveLix) {
            "setPriceFloorForAdType(priceFloor=$priceFloor, adType=$adType)"
        }

        WaterfallConfiguration.builder().setFloor(priceFloor).build()
    } else {
        XMediatorLogger.debug(Category.melveLix) {
            "setPriceFloorForAdType(priceFloor=null, adType=$adType)"
        }

        WaterfallConfiguration.empty()
    }
    IronSource.setWaterfallConfiguration(waterfallConfiguration, adType)
}

@Suppress("NOTHING_TO_INLINE")
internal inline fun ImpressionData.toAdapterImpressionInfo(): AdapterImpressionInfo {
    val subnetwork = adNetwork

    // A null revenue counts as zero; otherwise a revenue of 0.0015 becomes 1.5. The sub network
    // passes through unchanged under reported_sub_network.
    return AdapterImpressionInfo(
        (revenue?.toFloat() ?: 0.0f) * 1000.0f,
        mapOf("reported_sub_network" to subnetwork)
    )
}

/**
 * A null receiver yields an empty map, while 3.2f yields a single reported_ecpm entry.
 */
@Suppress("NOTHING_TO_INLINE")
internal inline fun Float?.toExtrasMap(): Map<String, Any> =
    this?.let { mapOf("reported_ecpm" to it) } ?: emptyMap()

/**
 * Phone, Tablet and Mrec map to fixed LevelPlay sizes, and every other size falls back to BANNER.
 */
@Suppress("NOTHING_TO_INLINE")
internal inline fun BannerSize.toMelveLixAdSize(): LevelPlayAdSize = when (this) {
    BannerSize.Phone -> LevelPlayAdSize.BANNER
    BannerSize.Tablet -> LevelPlayAdSize.LEADERBOARD
    BannerSize.Mrec -> LevelPlayAdSize.MEDIUM_RECTANGLE
    else -> LevelPlayAdSize.BANNER
}
