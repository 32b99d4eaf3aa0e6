/*
 * Converts LevelPlay and ironSource ad data into the mediator's own types and wraps a few
 * LevelPlay calls. Revenue becomes eCPM by multiplying it by 1000. Impression info carries the
 * reported sub-network, and for LevelPlay impressions the revenue precision, as extras. Banner
 * sizes map to LevelPlay sizes. The validity checks and the test-suite launcher read
 * MelveLixToggles flags on each call.
 */
@file:JvmName("MelveLixExtensionsKt")

package com.drabenex.xmediator.mediation.melvelix

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdBlockedInfo
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.ExpirationReason
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayAdSize
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.adapters.Rewardable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable

fun LevelPlayNativeAd.x3mDescription(): String = "title: $title, advertiser: $advertiser, body: $body, callToAction: $callToAction, icon: $icon }"

/**
 * The blocked info's reason becomes a BlockedByAdQuality expiration reason, and its extras become
 * the expiration extras.
 */
fun AdQualityAdBlockedInfo.toAdapterExpirationInfo() = AdapterExpirationInfo(
    reason = ExpirationReason.BlockedByAdQuality(
        reason = reason
    ),
    extras = extras
)

/**
 * Counts as invalid only when the interstitialEnabled toggle is on and the network name is blank;
 * with the toggle off, nothing is invalid.
 */
val LevelPlayAdInfo.isInvalid get() = MelveLixToggles.interstitialEnabled && adNetwork.isBlank()

/**
 * Revenue times 1000, narrowed to Float; for example, revenue 0.0025 gives an eCPM of 2.5.
 */
fun LevelPlayAdInfo.getEcpm(): Float = (this.revenue * 1000).toFloat()

/**
 * Gives Java callers the name ecpmOf for the same calculation, with the ad info as a plain
 * parameter.
 */
@JvmName("ecpmOf") fun getEcpm(adInfo: LevelPlayAdInfo): Float = adInfo.getEcpm()

/**
 * A null eCPM yields an empty map, and any other value a single reported_ecpm entry, so callers
 * can add the result to extras without a null check.
 */
fun Float?.toExtrasMap(): Map<String, Any> {
    return if (this != null) {
        mapOf("reported_ecpm" to this)
    } else {
        emptyMap()
    }
}

/**
 * A null revenue counts as 0, and revenue 0.004 gives 4.0. Extras hold only the keys whose source
 * value is non-null, so the map may be empty.
 */
internal fun LevelPlayImpressionData.toAdapterImpressionInfo() = AdapterImpressionInfo(
    ecpm = (revenue?.toFloat() ?: 0.0f) * 1000f,
    extras = mutableMapOf<String, Any>().apply {
        adNetwork?.let { subNetwork ->
            put("reported_sub_network", subNetwork)
        }
        precision?.let { precision ->
            put("revenue_precision", precision)
        }
    },
)

/**
 * Also works on a null AdInfo: the eCPM then falls back to 0 and the extras stay empty.
 */
internal fun AdInfo?.toAdapterImpressionInfo(): AdapterImpressionInfo {
    return AdapterImpressionInfo(
        ecpm = this?.getEcpm() ?: 0.0f,
        extras = mutableMapOf<String, Any>().apply {
            // this@toAdapterImpressionInfo names the AdInfo receiver, because inside apply plain
            // this is the map being filled.
            this@toAdapterImpressionInfo?.adNetwork?.let { subNetwork ->
                put("reported_sub_network", subNetwork)
            }
        }
    )
}

/**
 * Same rule as the LevelPlayAdInfo check, except that a null network name also counts as blank.
 */
fun AdInfo.isInvalid() = MelveLixToggles.interstitialEnabled && adNetwork.isNullOrBlank()

/**
 * A null revenue becomes 0.0 before scaling, so the result is never null; revenue 0.002 gives 2.0.
 */
fun AdInfo.getEcpm(): Float = ((this.revenue ?: 0.0) * 1000).toFloat()

/**
 * The fixed sizes map one to one, and any BannerSize not listed falls back to the standard banner.
 */
internal fun BannerSize.toMelveLixAdSize(context: Context): LevelPlayAdSize? =
    when (this) {
        BannerSize.Phone -> LevelPlayAdSize.BANNER
        BannerSize.Tablet -> LevelPlayAdSize.LEADERBOARD
        BannerSize.Mrec -> LevelPlayAdSize.MEDIUM_RECTANGLE
        is BannerSize.Adaptive -> {
            // Copied into a local val so that the null check narrows it to non-null for the call
            // below.
            val maxWidth = maxWidth
            if (maxWidth != null) {
                LevelPlayAdSize.createAdaptiveAdSize(context, maxWidth)
            } else {
                // With no maxWidth, the context-only overload is called.
                LevelPlayAdSize.createAdaptiveAdSize(context)
            }
        }
        else -> LevelPlayAdSize.BANNER
    }

internal fun validateIntegration(context: Context) {
    LevelPlay.validateIntegration(context)
}

/**
 * With bannerEnabled on, the suite launches at once on the application context. Otherwise a flag
 * is saved in private preferences and a dialog asks the user to reopen the app.
 */
internal fun openIntegrationTestSuite(context: Context) {
    if (MelveLixToggles.bannerEnabled) {
        LevelPlay.launchTestSuite(context.applicationContext)
    } else {
        val sharedPreferences = context.getSharedPreferences(
            "x3m_melvelix_test_suite_prefs",
            Context.MODE_PRIVATE
        )
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        editor.putBoolean("x3m_integration_test_suite_flag", true)
        // apply writes the flag asynchronously, without blocking the caller.
        editor.apply()

        // Unlike the launch above, this uses the given context itself, because showing a dialog
        // needs a context that can host windows, such as an Activity.
        AlertDialog.Builder(context)
            .setTitle("LevelPlay Test Suite")
            .setMessage("You need to reopen the app to launch the Test Suite.")
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}

/** The adapters' listener calls, as the core's adapters hold them: properties. */
internal fun Loadable.getLoadListener() = loadListener
internal fun Showable.getShowListener() = showListener
internal fun Rewardable.getRewardListener() = rewardListener

/** A log line about an impression: the message, then the impression data. */
internal fun LevelPlayImpressionData.x3m(message: () -> String) = "${message()}: $this"
