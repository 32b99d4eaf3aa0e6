/*
 * Connects AppLovin MAX's interstitial, rewarded and banner requests to the Braviria SDK through
 * one adapter instance per MAX placement. MAX calls initialize first, which forwards privacy flags
 * and starts the shared SDK through BraviriaMaxAdapter. Each load checks
 * BraviriaMaxAdapter.isReady, the parameters and the placement id, then hands the request to
 * Braviria with a callback object that receives this adapter and the MAX listener. Show reads the
 * ad held in this instance's fields, attaches a show listener and displays it in the given
 * Activity. onDestroy clears the ids, releases both full-screen ads and destroys the banner view.
 */
package com.elneren.adapters.custom.braviria

import android.app.Activity
import braviria.callbacks.BannerAdViewListener
import braviria.callbacks.InterstitialLoadCallback
import braviria.callbacks.InterstitialShowListener
import braviria.callbacks.RewardedLoadCallback
import braviria.callbacks.RewardedShowListener
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapters.MediationAdapterBase
import com.applovin.sdk.AppLovinSdk
import com.braviria.ads.AdRequest
import com.braviria.ads.BraviriaAdSize
import com.braviria.ads.BraviriaBannerView
import com.braviria.ads.InterstitialAd
import com.braviria.ads.RewardedAd
import com.braviria.internal.ads.AdSystem
import com.braviria.internal.utils.auctionId
import com.braviria.internal.utils.bidExpirationMillis
import com.braviria.internal.utils.bidResponse
import com.braviria.internal.utils.instanceName
import com.braviria.internal.utils.mediationNetwork

/**
 * Bridges MAX mediation to the Braviria SDK for interstitial, rewarded and banner (BANNER, MREC,
 * LEADER) formats. The SDK itself is shared through BraviriaMaxAdapter, while the loaded ads and
 * the banner view belong to this instance.
 */
class BraviriaMediationAdapter(sdk: AppLovinSdk) : MediationAdapterBase(sdk), MaxRewardedAdapter, MaxInterstitialAdapter, MaxAdViewAdapter {
    /**
     * Placement id from the most recent interstitial or banner load; it is stored before
     * validation, so a rejected load still overwrites it, and show uses it only in log text.
     */
    @JvmField
    var interstitialInstanceId: String? = null
    /**
     * Placement id from the most recent rewarded load, kept for log messages when the rewarded ad
     * is shown.
     */
    @JvmField
    var rewardedInstanceId: String? = null
    /**
     * Identity hash of this adapter, put in front of every log line so messages from several
     * adapter instances can be told apart.
     */
    @JvmField
    val refId = System.identityHashCode(this)

    /**
     * Set only by onDestroy and never read in this class; it is public and volatile so other code
     * on any thread sees the change.
     */
    @Volatile
    @JvmField
    var isDestroyed = false
    /**
     * Within this class this field is only ever cleared, so showInterstitialAd succeeds only after
     * a load has stored the ad here from outside.
     */
    @Volatile
    @JvmField
    var interstitialAd: InterstitialAd? = null
    /**
     * Same rule as interstitialAd: only cleared here, so showRewardedAd depends on a completed
     * load having filled it.
     */
    @Volatile
    @JvmField
    var rewardedAd: RewardedAd? = null
    /**
     * Set at the end of loadAdViewAd and destroyed in onDestroy; it is private, unlike the ad
     * fields.
     */
    @Volatile
    private var bannerView: BraviriaBannerView? = null

    override fun initialize(parameters: MaxAdapterInitializationParameters?,
                            activity: Activity?,
                            onCompletionListener: MaxAdapter.OnCompletionListener?) {
        // Consent handling comes before the readiness check, so every adapter instance passes its
        // current privacy flags to the shared adapter even when the SDK is already running.
        BraviriaMaxAdapter.logError("[$refId] Initializing MediationAdapter", null)
        val mediationAdapter = BraviriaMaxAdapter.mediationAdapter
        parameters?.let {
            // Each flag is forwarded only when MAX supplied a non-null value, so a missing flag
            // leaves the earlier setting unchanged.
            it.hasUserConsent()?.let { mediationAdapter.setConsent(it) }
            it.consentString?.let { mediationAdapter.setConsentString(it) }
            it.isDoNotSell?.let { mediationAdapter.setDoNotSell(it) }
            try {
                // Any Throwable from reading or applying the age-restriction flag is ignored, so
                // initialization still continues.
                it.isAgeRestrictedUser?.let { mediationAdapter.setAgeRestrictedUser(it) }
            } catch (t: Throwable) {}
        }

        // When the SDK is already up, this instance reports success with a null message and skips
        // the context, parameter and app_id checks. For example, a second placement created after
        // the first one finished goes straight here.
        if (BraviriaMaxAdapter.isReady) {
            val status = MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS
            BraviriaMaxAdapter.logError("[$refId] MediationAdapter is initialized", null)
            onCompletionListener?.onCompletion(status,null)
            return
        }

        // Uses the Activity's application context if one was passed, and otherwise the context the
        // MediationAdapterBase holds.
        val applicationContext = activity?.applicationContext ?: applicationContext
        if (applicationContext == null) {
            val errorMessage = "[$refId] Couldn't initialize adapter, cause: context is null."
            BraviriaMaxAdapter.logError(errorMessage, null)
            onCompletionListener?.onCompletion(
                MaxAdapter.InitializationStatus.INITIALIZED_FAILURE,
                errorMessage
            )
            return
        }

        BraviriaMaxAdapter.logError("[$refId] initParams: $parameters", null)
        // A null parameters object has already skipped the consent step above, and here it ends
        // initialization with a failure.
        if (parameters == null) {
            val errorMessage =
                "[$refId] Couldn't initialize adapter, cause: MaxAdapterInitializationParameters is null."
            BraviriaMaxAdapter.logError(errorMessage, null)
            onCompletionListener?.onCompletion(
                MaxAdapter.InitializationStatus.INITIALIZED_FAILURE,
                errorMessage
            )
            return
        }

        // The Braviria app id comes from the server parameters under the key app_id; a missing
        // bundle or a missing key both give null and fail below.
        val appId = parameters.serverParameters?.getString("app_id")
        if (appId.isNullOrEmpty()) {
            val errorMessage =
                "[$refId] Couldn't initialize adapter, cause: app_id is null or empty."
            onCompletionListener?.onCompletion(
                MaxAdapter.InitializationStatus.INITIALIZED_FAILURE,
                errorMessage
            )
            BraviriaMaxAdapter.logError(errorMessage, null)
            return
        }

        try {
            BraviriaMaxAdapter.logError("[$refId] Start Apptimis SDK initializing", null)
            BraviriaMaxAdapter.initialize(applicationContext, appId)
            // A call that returns without throwing but leaves isReady false is reported as
            // NOT_INITIALIZED with the text "not initialized", not as a failure; only a thrown
            // error gives INITIALIZED_FAILURE.
            val status = if (BraviriaMaxAdapter.isReady) MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS else MaxAdapter.InitializationStatus.NOT_INITIALIZED
            val text = if (BraviriaMaxAdapter.isReady) "initialized" else "not initialized"
            onCompletionListener?.onCompletion(status, text)
        } catch (t: Throwable) {
            val errorMessage = "[$refId] Couldn't initialize Braviria SDK, cause: ${t.message}"
            BraviriaMaxAdapter.logError(errorMessage, t)
            onCompletionListener?.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, errorMessage)
        }
    }

    /**
     * Sets the flag first, then drops the ids and tears down each ad that exists; every step is
     * null-safe, so calling this before any load or more than once does nothing harmful.
     */
    override fun onDestroy() {
        isDestroyed = true
        BraviriaMaxAdapter.logError("[$refId] onDestroy called", null)
        rewardedInstanceId = null
        interstitialInstanceId = null
        rewardedAd?.apply {
            BraviriaMaxAdapter.logError("[$refId] Destroy RewardedAd: isReady - ${canShowAd()}", null)
            // The show listener is detached before release, so the released ad no longer holds a
            // listener bound to this adapter.
            onAdShowListener = null
            release()
        }
        rewardedAd = null
        interstitialAd?.apply {
            BraviriaMaxAdapter.logError("[$refId] Destroy InterstitialAd: isReady - ${canShowAd()}", null)
            onAdShowListener = null
            release()
        }
        interstitialAd = null
        bannerView?.apply {
            BraviriaMaxAdapter.logError("[$refId] Destroy BannerView.", null)
            destroy()
        }
        bannerView = null
    }

    override fun getSdkVersion(): String = BraviriaMaxAdapter.adapterVersion

    override fun getAdapterVersion(): String = "0.2.3"

    /**
     * The checks run in a fixed order, each ending with its own MAX error: an SDK that is not
     * ready gives NOT_INITIALIZED, then null parameters and a null or empty placement id give
     * INVALID_CONFIGURATION.
     */
    override fun loadInterstitialAd(
        parameters: MaxAdapterResponseParameters?,
        activity: Activity?,
        listener: MaxInterstitialAdapterListener?,
    ) {
        if (!BraviriaMaxAdapter.isReady) {
            val error = "[$refId] Couldn't load InterstitialAd, cause: Braviria SDK is not initialized yet."
            BraviriaMaxAdapter.logError(error, null)
            listener?.onInterstitialAdLoadFailed(MaxAdapterError.NOT_INITIALIZED)
            return
        }

        if (parameters == null) {
            val error = "[$refId] Couldn't load InterstitialAd, cause: MaxAdapterResponseParameters is null."
            BraviriaMaxAdapter.logError(error, null)
            listener?.onInterstitialAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
            return
        }

        val instanceId = parameters.thirdPartyAdPlacementId
        interstitialInstanceId = instanceId
        if (instanceId.isNullOrEmpty()) {
            val error = "[$refId] Couldn't load InterstitialAd, cause: instanceId is null or empty."
            BraviriaMaxAdapter.logError(error, null)
            listener?.onInterstitialAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
            return
        }

        // AdRequest takes a builder block; `this` is the AdRequest.Builder, which
        // applyInterstitialRequest fills with the placement, ad unit, network and bid data.
        val request = AdRequest { applyInterstitialRequest(instanceId, parameters, this) }
        BraviriaMaxAdapter.logError("[$refId] Loading InterstitialAd $instanceId, waterfallId: ${request.auctionId}", null)
        // The callback is given this adapter, the placement id and the MAX listener, so load
        // results can be reported back to MAX.
        val callback = InterstitialLoadCallback(this, instanceId, listener)
        InterstitialAd.load(request, callback)
    }

    /**
     * Failure mapping: no stored ad gives NOT_INITIALIZED, an ad that cannot show gives NO_FILL,
     * and a missing Activity gives MISSING_ACTIVITY. The ad checks come before the Activity check.
     */
    override fun showInterstitialAd(
        parameters: MaxAdapterResponseParameters?,
        activity: Activity?,
        listener: MaxInterstitialAdapterListener?,
    ) {
        // The volatile field is read once into a local, so all checks and the show act on the same
        // ad even if onDestroy clears the field in between.
        val ad = interstitialAd
        if (ad == null) {
            val error = "[$refId] Couldn't show InterstitialAd $interstitialInstanceId, cause: ad is null."
            BraviriaMaxAdapter.logError(error, null)
            listener?.onInterstitialAdDisplayFailed(MaxAdapterError.NOT_INITIALIZED)
            return
        }

        if (!ad.canShowAd()) {
            val error = "[$refId] Couldn't show InterstitialAd $interstitialInstanceId, cause: there is not content."
            BraviriaMaxAdapter.logError(error, null)
            listener?.onInterstitialAdDisplayFailed(MaxAdapterError.NO_FILL)
            return
        }
        if (activity == null) {
            val error = "[$refId] Couldn't show InterstitialAd $interstitialInstanceId, cause: Activity is null."
            BraviriaMaxAdapter.logError(error, null)
            listener?.onInterstitialAdDisplayFailed(MaxAdapterError.MISSING_ACTIVITY)
            return
        }

        // A new show listener is attached on every show, replacing any earlier one before the ad
        // is displayed.
        val showListener = InterstitialShowListener(this, listener)
        ad.onAdShowListener = showListener
        BraviriaMaxAdapter.logError("[$refId] InterstitialAd $interstitialAd try to show content", null)
        ad.show(activity)
    }

    /**
     * Follows the same check order and error codes as loadInterstitialAd, except that it records
     * the placement in rewardedInstanceId.
     */
    override fun loadRewardedAd(
        parameters: MaxAdapterResponseParameters?,
        activity: Activity?,
        listener: MaxRewardedAdapterListener?,
    ) {
        if (!BraviriaMaxAdapter.isReady) {
            val error = "[$refId] Couldn't load RewardedAd, cause: Braviria SDK is not initialized yet."
            BraviriaMaxAdapter.logError(error, null)
            listener?.onRewardedAdLoadFailed(MaxAdapterError.NOT_INITIALIZED)
            return
        }

        if (parameters == null) {
            val error = "[$refId] Couldn't load RewardedAd, cause: MaxAdapterResponseParameters is null."
            BraviriaMaxAdapter.logError(error, null)
            listener?.onRewardedAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
            return
        }

        val instanceId = parameters.thirdPartyAdPlacementId
        rewardedInstanceId = instanceId
        if (instanceId.isNullOrEmpty()) {
            val errorMessage = "[$refId] Couldn't load RewardedAd, cause: instanceId is null or empty."
            BraviriaMaxAdapter.logError(errorMessage, null)
            listener?.onRewardedAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
            return
        }

        val request = AdRequest { applyRewardedRequest(instanceId, parameters, this) }
        val auctionId = request.auctionId
        BraviriaMaxAdapter.logError("[$refId] Loading RewardedAd $instanceId, waterfallId: $auctionId", null)
        val callback = RewardedLoadCallback(this, instanceId, listener)
        RewardedAd.load(request, callback)
    }

    /**
     * Mirrors showInterstitialAd for the rewarded ad: same local snapshot, same error mapping and
     * same listener replacement before show.
     */
    override fun showRewardedAd(
        parameters: MaxAdapterResponseParameters?,
        activity: Activity?,
        listener: MaxRewardedAdapterListener?,
    ) {
        val ad = rewardedAd
        if (ad == null) {
            val error = "[$refId] Couldn't show RewardedAd $rewardedInstanceId, cause: ad is null."
            BraviriaMaxAdapter.logError(error, null)
            listener?.onRewardedAdDisplayFailed(MaxAdapterError.NOT_INITIALIZED)
            return
        }

        if (!ad.canShowAd()) {
            val error = "[$refId] Couldn't show RewardedAd $rewardedInstanceId, cause: there is not content."
            BraviriaMaxAdapter.logError(error, null)
            listener?.onRewardedAdDisplayFailed(MaxAdapterError.NO_FILL)
            return
        }
        if (activity == null) {
            val error = "[$refId] Couldn't show RewardedAd $rewardedInstanceId, cause: Activity is null."
            BraviriaMaxAdapter.logError(error, null)
            listener?.onRewardedAdDisplayFailed(MaxAdapterError.MISSING_ACTIVITY)
            return
        }

        ad.onAdShowListener = RewardedShowListener(this, listener)
        BraviriaMaxAdapter.logError("[$refId] RewardedAd $rewardedInstanceId try to show content", null)
        ad.show(activity)
    }

    /**
     * Checks run in this order: SDK readiness, parameters, format, Activity, placement id, and
     * then a format that can be mapped. Each failure reports a MAX error and creates no view.
     */
    override fun loadAdViewAd(
        parameters: MaxAdapterResponseParameters?,
        format: MaxAdFormat?,
        activity: Activity?,
        listener: MaxAdViewAdapterListener?,
    ) {
        if (!BraviriaMaxAdapter.isReady) {
            val error = "[$refId] Couldn't load BannerView, cause: Braviria SDK is not initialized yet."
            BraviriaMaxAdapter.logError(error, null)
            listener?.onAdViewAdLoadFailed(MaxAdapterError.NOT_INITIALIZED)
            return
        }

        if (parameters == null) {
            val error = "[$refId] Couldn't load BannerView, cause: MaxAdapterResponseParameters is null."
            BraviriaMaxAdapter.logError(error, null)
            listener?.onAdViewAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
            return
        }

        // The elvis with run returns from the whole function when the format is null, and after it
        // the compiler treats format as non-null.
        format ?: run {
            val error = "[$refId] Couldn't load BannerView, cause: MaxAdFormat is null."
            BraviriaMaxAdapter.logError(error, null)
            listener?.onAdViewAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
            return
        }

        // Unlike full-screen ads, a banner needs the Activity at load time because the view is
        // built from it.
        if (activity == null) {
            val error = "[$refId] Couldn't load BannerView $interstitialInstanceId, cause: Activity is null."
            BraviriaMaxAdapter.logError(error, null)
            listener?.onAdViewAdLoadFailed(MaxAdapterError.MISSING_ACTIVITY)
            return
        }

        val instanceId = parameters.thirdPartyAdPlacementId
        // The banner's placement id is written to interstitialInstanceId, the same field the
        // interstitial path uses.
        interstitialInstanceId = instanceId
        if (instanceId.isNullOrEmpty()) {
            val errorMessage = "[$refId] Couldn't load BannerView, cause: instanceId is null or empty."
            BraviriaMaxAdapter.logError(errorMessage, null)
            listener?.onAdViewAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
            return
        }

        // Any format other than BANNER, MREC or LEADER makes toAptAdSize throw. For example,
        // passing MaxAdFormat.INTERSTITIAL ends here with INVALID_CONFIGURATION.
        val adSize = try {
            format.toAptAdSize()
        } catch (e: Exception) {
            val errorMessage = "[$refId] Couldn't load BannerView, cause: $e"
            BraviriaMaxAdapter.logError(errorMessage, null)
            listener?.onAdViewAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
            return
        }

        BraviriaMaxAdapter.logError("[$refId] Loading BannerView $instanceId", null)
        // A missing ad unit id is passed to the view as an empty string, so the load continues
        // instead of failing.
        val adUnitId = parameters.adUnitId ?: ""
        val braviriaBannerView = BraviriaBannerView(activity, adUnitId, adSize)
        braviriaBannerView.adListener = BannerAdViewListener(this, instanceId, listener)
        // The banner takes its request as a map whose keys match the builder fields that the
        // companion helpers set for full-screen ads; the ad unit id goes through the constructor
        // instead.
        braviriaBannerView.load(
            mapOf(
                "instanceName" to instanceId,
                "mediationNetwork" to AdSystem.APPLOVIN,
                "bidResponse" to parameters.bidResponse,
                "bidExpirationMillis" to parameters.bidExpirationMillis
            )
        )
        // The view is stored only after load has been called, so onDestroy can reach it; a later
        // banner load replaces the reference.
        bannerView = braviriaBannerView
    }

    /**
     * Tells MAX to call initialize on the main thread.
     */
    override fun shouldInitializeOnUiThread(): Boolean = true

    /**
     * Maps the MAX banner formats to Braviria sizes. For example, MREC maps to MEDIUM_RECTANGLE.
     */
    private fun MaxAdFormat.toAptAdSize(): BraviriaAdSize = when (this) {
        // The when is exhaustive only over these three cases, and every other format goes to the
        // throwing branch.
        MaxAdFormat.BANNER -> BraviriaAdSize.BANNER
        MaxAdFormat.MREC -> BraviriaAdSize.MEDIUM_RECTANGLE
        MaxAdFormat.LEADER -> BraviriaAdSize.LEADERBOARD
        else -> throw IllegalArgumentException("Invalid ad format: $this")
    }

    companion object {
        @JvmStatic
        fun applyInterstitialRequest(
            instanceId: String,
            parameters: MaxAdapterResponseParameters,
            builder: AdRequest.Builder
        ) {
            // Sets the placement, ad unit, APPLOVIN network tag and bid data; applyRewardedRequest
            // below sets the same fields in the same way.
            builder.instanceName = instanceId
            builder.adUnitId = parameters.adUnitId
            builder.mediationNetwork = AdSystem.APPLOVIN
            builder.bidResponse = parameters.bidResponse
            builder.bidExpirationMillis = parameters.bidExpirationMillis
        }

        @JvmStatic
        fun applyRewardedRequest(
            instanceId: String,
            parameters: MaxAdapterResponseParameters,
            builder: AdRequest.Builder
        ) {
            // Same field mapping as applyInterstitialRequest, kept separate for the rewarded load
            // path.
            builder.instanceName = instanceId
            builder.adUnitId = parameters.adUnitId
            builder.mediationNetwork = AdSystem.APPLOVIN
            builder.bidResponse = parameters.bidResponse
            builder.bidExpirationMillis = parameters.bidExpirationMillis
        }
    }
}
