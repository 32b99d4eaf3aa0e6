// Stand-in for the Moloco SDK's entry point (the SDK is not served). Initializing starts the held
// crash monitor, GPP reader and bid session store; ads read their creative from the bid response
// the mediation hands them, and pass that response to the held bid response capture.
package com.moloco.sdk.publisher

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.moloco.sdk.acm.http.getClient
import com.moloco.sdk.acm.recorder.MetricsRecorder
import com.moloco.sdk.internal.bidresponsecapture.BidResponseGate
import com.moloco.sdk.internal.bidresponsecapture.BidResponseUploaderImpl
import com.moloco.sdk.internal.bidsession.BidSessionRepository
import com.moloco.sdk.internal.configs.ReportingConfig
import com.moloco.sdk.internal.error.crash.MolocoCrashController
import com.moloco.sdk.internal.error.crash.getCrashConfig
import com.moloco.sdk.internal.gpp.GppPrivacySource
import com.moloco.sdk.internal.scheduling.dispatcherProvider
import com.moloco.sdk.internal.services.DataStoreService
import com.moloco.sdk.internal.services.TimeProvider
import com.moloco.sdk.internal.services.config.ConfigService
import com.moloco.sdk.publisher.init.MolocoInitParams
import com.moloco.sdk.publisher.privacy.MolocoPrivacy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

object Moloco {
    const val SDK_VERSION = "3.5.0"
    private const val NETWORK = "Moloco"
    /** Bid sessions end after 30 idle minutes. */
    private const val SESSION_IDLE_MS = 30 * 60 * 1000L

    /** The settings an init answer carries; crash reporting reads its ReportingConfig here. */
    val configService = ConfigService()
    internal val metricsRecorder = MetricsRecorder.withNoMediation()
    private val scope = CoroutineScope(dispatcherProvider().io + SupervisorJob())
    private val main = Handler(Looper.getMainLooper())

    internal var crashController: MolocoCrashController? = null
        private set
    internal var bidSession: BidSessionRepository? = null
        private set
    internal var bidCapture: BidResponseUploaderImpl? = null
        private set
    private var gpp: GppPrivacySource? = null
    private var appKey: String? = null
    internal var appContext: Context? = null
        private set

    @JvmStatic
    fun isInitialized(): Boolean = appKey != null

    @JvmStatic
    fun initialize(initParams: MolocoInitParams, listener: MolocoInitializationListener?) {
        if (initParams.appKey.isBlank()) {
            listener?.onMolocoInitializationStatus(MolocoInitStatus(Initialization.FAILURE, "App key is empty"))
            return
        }
        val context = initParams.appContext.applicationContext
        if (crashController == null) {
            crashController = MolocoCrashController(context, SDK_VERSION)
            gpp = GppPrivacySource(metricsRecorder).also { it.attach(context) }
            bidSession = BidSessionRepository(DataStoreService.get(context), TimeProvider, metricsRecorder)
            bidCapture = BidResponseUploaderImpl(getClient(), BidResponseGate(), { appKey })
        }
        appKey = initParams.appKey
        appContext = context
        scope.launch {
            val crashConfig: ReportingConfig = configService.getCrashConfig()
            crashController?.prepare(crashConfig)
            // Reports kept from earlier runs go out at start, once an endpoint is configured.
            if (crashConfig.isCrashUploadEnabled) crashController?.sendReports()
            bidSession?.setEnabledAndRestore(true, SESSION_IDLE_MS)
            main.post {
                listener?.onMolocoInitializationStatus(MolocoInitStatus(Initialization.SUCCESS, "Initialized"))
            }
        }
    }

    /**
     * The token carries the app key, the bid session and the privacy state; the bid request that
     * the mediation builds from it comes back as the bid response that ads load.
     */
    @JvmStatic
    fun getBidToken(adUnitId: String?, context: Context, listener: MolocoBidTokenListener) {
        val session = bidSession
        if (!isInitialized() || session == null) {
            listener.onBidTokenResult("", MolocoAdError.ErrorType.SDK_INIT_ERROR)
            return
        }
        scope.launch {
            val counter = session.touchWithFallback()
            val doNotSell = gpp?.snapshot()?.second?.mergeDoNotSell(MolocoPrivacy.privacySettings.isDoNotSell)
            val token = JSONObject()
                .put("app_key", appKey)
                .put("ad_unit_id", adUnitId)
                .put("session_id", session.getActiveSession()?.id)
                .put("session_counter", counter)
                .put("do_not_sell", doNotSell)
            main.post {
                listener.onBidTokenResult(Base64.encodeToString(token.toString().toByteArray(), Base64.NO_WRAP), null)
            }
        }
    }

    @JvmStatic
    fun createInterstitial(
        mediation: String?,
        adUnitId: String,
        watermarkString: String?,
        callback: (InterstitialAd?, MolocoAdError.AdCreateError?) -> Unit,
    ) = create(adUnitId, callback) { InterstitialAd(adUnitId) }

    @JvmStatic
    fun createRewardedInterstitial(
        mediation: String?,
        adUnitId: String,
        watermarkString: String?,
        callback: (RewardedInterstitialAd?, MolocoAdError.AdCreateError?) -> Unit,
    ) = create(adUnitId, callback) { RewardedInterstitialAd(adUnitId) }

    @JvmStatic
    fun createBanner(mediation: String?, adUnitId: String, watermarkString: String?, callback: (Banner?, MolocoAdError.AdCreateError?) -> Unit) =
        create(adUnitId, callback) { Banner(appContext!!, adUnitId, AdFormatType.BANNER) }

    @JvmStatic
    fun createBannerTablet(mediation: String?, adUnitId: String, watermarkString: String?, callback: (Banner?, MolocoAdError.AdCreateError?) -> Unit) =
        create(adUnitId, callback) { Banner(appContext!!, adUnitId, AdFormatType.BANNER) }

    @JvmStatic
    fun createMREC(mediation: String?, adUnitId: String, watermarkString: String?, callback: (Banner?, MolocoAdError.AdCreateError?) -> Unit) =
        create(adUnitId, callback) { Banner(appContext!!, adUnitId, AdFormatType.BANNER) }

    private fun <T> create(adUnitId: String, callback: (T?, MolocoAdError.AdCreateError?) -> Unit, make: () -> T) {
        when {
            !isInitialized() -> callback(null, MolocoAdError.AdCreateError.SDK_INIT_WAS_NOT_COMPLETED_SUCCESSFULLY)
            adUnitId.isBlank() -> callback(null, MolocoAdError.AdCreateError.INVALID_AD_UNIT_ID)
            else -> callback(make(), null)
        }
    }

    internal fun error(adUnitId: String, type: MolocoAdError.ErrorType) = MolocoAdError(NETWORK, adUnitId, type)
}
