/*
 * Stand-in for the ironSource SDK (see com/ironsource/mediationsdk/IronSource.kt): its bidding
 * ("ironsourceads") API. Ads load from a bid payload for a non-empty instance id and fail for an
 * empty one.
 */
package com.unity3d.ironsourceads

import android.content.Context
import com.ironsource.mediationsdk.logger.IronSourceError
import standin.ads.TestAd

object IronSourceAds {
    enum class AdFormat { BANNER, INTERSTITIAL, REWARDED }

    var initialized = false
        private set

    @JvmStatic
    fun init(context: Context, request: InitRequest, listener: InitListener) {
        TestAd.post {
            initialized = request.appKey.isNotEmpty()
            if (initialized) listener.onInitSuccess()
            else listener.onInitFailed(IronSourceError(IronSourceError.ERROR_CODE_INIT_FAILED, "Invalid app key"))
        }
    }
}

interface InitListener {
    fun onInitSuccess()
    fun onInitFailed(error: IronSourceError)
}

enum class LogLevel { NONE, VERBOSE }

class InitRequest private constructor(val appKey: String, val legacyAdFormats: List<IronSourceAds.AdFormat>, val logLevel: LogLevel) {
    class Builder(private val appKey: String) {
        private var formats: List<IronSourceAds.AdFormat> = emptyList()
        private var logLevel = LogLevel.NONE
        fun withLegacyAdFormats(formats: List<IronSourceAds.AdFormat>) = apply { this.formats = formats }
        fun withLogLevel(level: LogLevel) = apply { logLevel = level }
        fun build() = InitRequest(appKey, formats, logLevel)
    }
}

class AdSize private constructor(val width: Int, val height: Int) {
    companion object {
        @JvmStatic fun banner() = AdSize(320, 50)
        @JvmStatic fun leaderboard() = AdSize(728, 90)
        @JvmStatic fun mediumRectangle() = AdSize(300, 250)
    }
}

/** What an ad loaded from a bid tells: its id. */
class AdInfo(val instanceId: String, val adId: String) {
    override fun toString() = "AdInfo(instanceId=$instanceId, adId=$adId)"
}
