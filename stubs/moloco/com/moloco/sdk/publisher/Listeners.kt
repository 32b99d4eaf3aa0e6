// Stand-in for the Moloco SDK's publisher listeners and init types.
package com.moloco.sdk.publisher

interface MolocoAd {
    val networkName: String
    val revenue: Float?
}

object AdLoad {
    interface Listener {
        fun onAdLoadSuccess(ad: MolocoAd)

        fun onAdLoadFailed(error: MolocoAdError)
    }
}

interface AdShowListener {
    fun onAdShowSuccess(ad: MolocoAd)

    fun onAdShowFailed(error: MolocoAdError)

    fun onAdHidden(ad: MolocoAd)

    fun onAdClicked(ad: MolocoAd)
}

interface InterstitialAdShowListener : AdShowListener

interface BannerAdShowListener : AdShowListener

interface RewardedInterstitialAdShowListener : AdShowListener {
    fun onRewardedVideoStarted(ad: MolocoAd) {}

    fun onRewardedVideoCompleted(ad: MolocoAd) {}

    fun onUserRewarded(ad: MolocoAd)
}

fun interface MolocoBidTokenListener {
    fun onBidTokenResult(bidToken: String, error: MolocoAdError.ErrorType?)
}

enum class Initialization { SUCCESS, FAILURE }

class MolocoInitStatus(val initialization: Initialization, val description: String)

fun interface MolocoInitializationListener {
    fun onMolocoInitializationStatus(status: MolocoInitStatus)
}

class MediationInfo(val name: String)
