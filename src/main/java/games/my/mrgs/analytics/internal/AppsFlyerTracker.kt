/*
 * Wraps the AppsFlyer SDK for the MRGS analytics layer. `init` configures the SDK from the params,
 * and `start` launches it at most once, possibly held back until TCF consent arrives or the TCF
 * timer fires. The consent callbacks cache their decision in `tcfStorage` and, while the timer is
 * still posted, cancel it and call `start`. `start` then applies the cached consent before
 * launching and, if consent was pending, reports `mrgs_dma_start`. `sendEvent` drops events before
 * init, queues them in `pendingEvents` while waiting for the customer user id, and otherwise
 * passes them on through the OpenUDID lookup. Deep link results and the conversion fields are kept
 * so that listeners set later still receive them.
 */
package games.my.mrgs.analytics.internal

import app.tornerio.MrgsCrypto

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.util.Log
import android.util.Pair
import preconditions.KeyFetcher
import com.applovin.impl.y9_2
import com.appsflyer.AFLogger
import com.appsflyer.AFPurchaseDetails
import com.appsflyer.AppsFlyerConsent
import com.appsflyer.AppsFlyerInAppPurchaseValidationCallback
import com.appsflyer.AppsFlyerLib
import com.appsflyer.AppsFlyerProperties
import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import com.google.gson.internal.b_2
import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSUsers
import games.my.mrgs.MRGService
import games.my.mrgs.analytics.MRGSAppsFlyer
import games.my.mrgs.analytics.MRGSAppsFlyerParams
import games.my.mrgs.tracker.EventTracker2
import games.my.mrgs.utils.MRGSJson
import customerid.CustomerIdAction
import app.torberel.IntegrationChecker
import optional.Optional
import util.SharedPreferencesWrapper
import util.StringUtils
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.TreeMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class AppsFlyerTracker : MRGSAppsFlyer(), DeepLinkListener {

    companion object {
        const val DEFAULT_STATE = 0

        /**
         * Session thresholds in seconds: 10 minutes gives 600, and 180 minutes gives 10800.
         */
        @JvmField
        val SESSION_TIME_10_MIN = TimeUnit.MINUTES.toSeconds(10)
        @JvmField
        val SESSION_TIME_30_MIN = TimeUnit.MINUTES.toSeconds(30)
        @JvmField
        val SESSION_TIME_60_MIN = TimeUnit.HOURS.toSeconds(1)
        @JvmField
        val SESSION_TIME_90_MIN = TimeUnit.MINUTES.toSeconds(90)
        @JvmField
        val SESSION_TIME_180_MIN = TimeUnit.HOURS.toSeconds(3)

        /**
         * Looked up through `IntegrationChecker` and cast on every read, so the flag writes in
         * `init`, `start` and `stopTcfTimer` all go to the object it returns for
         * `AnalyticsIntegration`.
         */
        @JvmStatic
        val state: AnalyticsIntegration
            get() = IntegrationChecker.getExternalSdkCheck(AnalyticsIntegration::class.java) as AnalyticsIntegration
    }

    /**
     * Set only in `init`; `isInitialized` tests it, so most public methods only log or do nothing
     * before `init`.
     */
    var params: MRGSAppsFlyerParams? = null
    var appContext: Context? = null
    var collectOaid: Boolean = false

    /**
     * These stay `Optional.EMPTY` until filled; `setConversionListener` casts each present value
     * to `String` and replays it to a new listener.
     */
    @JvmField
    var conversionSuccessData: Optional<*> =
        Optional.EMPTY
    @JvmField
    var conversionFailData: Optional<*> =
        Optional.EMPTY
    @JvmField
    var appOpenAttribution: Optional<*> =
        Optional.EMPTY
    @JvmField
    var attributionFailureData: Optional<*> =
        Optional.EMPTY
    @JvmField
    var conversionListenerCache: Optional<*> =
        Optional.EMPTY

    /**
     * Holds the latest deep link result until `setDeepLinkListener` hands it on and clears it; a
     * newer result overwrites an older one.
     */
    var pendingDeepLinkResult: DeepLinkResult? = null

    /**
     * Non-null while the TCF wait timer is posted on `mainHandler`; the consent callbacks test it
     * to decide whether they must start AppsFlyer themselves.
     */
    @Volatile
    var tcfTimerTask: AnalyticsTask? = null

    /**
     * Run once after the SDK start: `start` clears it before invoking it with the start context.
     */
    @Volatile
    var startCallback: CustomerIdAction? = null
    @Volatile
    var startedByTimer = false
    @Volatile
    var waitingForCustomerUserId = false
    /**
     * Set when a consent decision arrives with no TCF cache yet; `start` reads it to decide
     * whether to report `mrgs_dma_start`.
     */
    @Volatile
    var consentPending = false

    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * `compareAndSet` in `start` lets the SDK start run at most once, even if a timer and a
     * consent callback both reach it.
     */
    val started = AtomicBoolean(false)

    /**
     * A synchronized list, because `sendEvent` may be called from several threads; holds name and
     * values of events postponed while waiting for the customer user id.
     */
    val pendingEvents: MutableList<Pair<String, Map<*, *>?>> = Collections.synchronizedList(
        ArrayList<Pair<String, Map<*, *>?>>()
    )

    val purchaseValidator = PurchaseValidator()

    /**
     * Built with `MRGService.getAppContext()` when the tracker is constructed, so that context
     * must already exist at that point.
     */
    val tcfStorage: TcfCacheStore =
        TcfCacheStore(
            MRGService.getAppContext()
        )

    val conversionListener = ConversionListener(this)

    /**
     * Stores the context and params, which makes `isInitialized` true, then configures the SDK and
     * decides how the customer user id is supplied. If TCF waiting is on and no TCF cache exists,
     * it also posts the timer that bounds the wait. Must run before `start`, which does nothing
     * without params.
     */
    fun init(
        context: Context,
        appsFlyerParams: MRGSAppsFlyerParams,
        anonymize: Boolean
    ) {
        appContext = context
        params = appsFlyerParams

        log("init")

        AppsFlyerLib.getInstance().setHost("", "appsflyersdk.com")

        val devKey: String = appsFlyerParams.getDevKey()

        // Set flag for sending the first total session time
        if (MrgsCrypto.getUserDefaultInt("allSessionKey") == 0 &&
            MrgsCrypto.getUserDefaultLong("mrgs.analytics.last_reported_total_session_time") == 0L
        ) {
            // The flag is written only while both stored session values are still zero; otherwise
            // the existing preference is left as it is.
            SharedPreferencesWrapper.getPreferences("mrgservice.comon.analytics_shared_preferences").edit()
                .putBoolean("allow_send_session_time_to_user", true).apply()
        }

        AppsFlyerLib.getInstance().anonymizeUser(anonymize)
        // Registers `conversionListener` together with the dev key; `state.initialized` is flagged
        // only after this call returns.
        AppsFlyerLib.getInstance().init(devKey, conversionListener, context.applicationContext)
        state.initialized = true

        if (appsFlyerParams.isDebuggable()) {
            AppsFlyerLib.getInstance().setDebugLog(true)
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.DEBUG)
        }

        AppsFlyerLib.getInstance().setCollectOaid(collectOaid)

        val appInviteOneLink: String? = appsFlyerParams.getAppInviteOneLink()
        if (StringUtils.isNotEmpty(appInviteOneLink)) {
            MRGSLog.d("MRGSAppsFlyer setAppInviteOneLink: $appInviteOneLink")
            AppsFlyerLib.getInstance().setAppInviteOneLink(appInviteOneLink)
        }

        // Three cases. With device id as user id, the id is fetched asynchronously through
        // `OpenUdidCallback`. A known current user id is set directly. With no user id and waiting
        // enabled, the SDK is told to wait and `sendEvent` starts queueing.
        if (MRGSAppsFlyer.customerUserIdAllowed) {
            if (appsFlyerParams.shouldUseDeviceIdAsUserId()) {
                MRGSDevice.getInstance().getOpenUDID(
                    OpenUdidCallback()
                )
            } else {
                val currentUserId: String? =
                    MRGSUsers.getInstance().currentUserId
                if (currentUserId != null) {
                    AppsFlyerLib.getInstance().setCustomerUserId(currentUserId)
                } else if (appsFlyerParams.getWaitForCustomerUserIdEnabled()) {
                    MRGSLog.d("MRGSAppsFlyer wait customer user Id enabled")
                    waitingForCustomerUserId = true
                    val integration = state
                    integration.startResultUnknown = true
                    integration.waitsForUserId = true
                    AppsFlyerLib.getInstance().waitForCustomerUserId(true)
                }
            }
        }

        // Subscribes this tracker, so `onDeepLinking` stores each result in
        // `pendingDeepLinkResult` for a later `setDeepLinkListener` call.
        if (appsFlyerParams.isUnifiedDeepLinkingEnabled()) {
            setDeepLinkListener(this)
        }

        // The wait is in seconds: a value of 5 posts the timer with a 5000 ms delay. With a cached
        // TCF decision no timer is posted, and `start` applies the cached decision directly.
        if (appsFlyerParams.getWaitForTCF() > 0) {
            if (!tcfStorage.hasTcfCache()) {
                val delaySeconds: Long = appsFlyerParams.getWaitForTCF().toLong()
                MRGSLog.d("MRGSAppsFlyer TCF timer started")
                // Cancels any earlier timer, so only one stays posted.
                stopTcfTimer()
                val timer = AnalyticsTask(this, 2)
                tcfTimerTask = timer
                mainHandler.postDelayed(timer, delaySeconds * 1000L)
                state.waitsForTcf = true
            }
        }

        // Each status collected from the bus in `PurchaseValidator.initialize` is passed to this
        // `AppsFlyerConsentListener`.
        purchaseValidator.advertisingCallback = AppsFlyerConsentListener(this)
        purchaseValidator.initialize(context, appsFlyerParams)
    }

    /**
     * Writes to Logcat only when params exist and are debuggable, so messages before `init` are
     * dropped.
     */
    fun log(message: String) {
        params?.let { appsFlyerParams ->
            if (appsFlyerParams.isDebuggable()) {
                Log.d("MRGSAppsFlyer", message)
            }
        }
    }

    val isInitialized: Boolean get() = params != null

    fun sendPurchase(
        contentId: String?,
        orderId: String?,
        revenue: Double,
        quantity: Int,
        currency: String?
    ) {
        if (isInitialized) {
            log("sendPurchase: $revenue $currency")
            // A `TreeMap` keeps the keys sorted, so the purchase values always go out in
            // alphabetical key order.
            val afParams: MutableMap<String, Any?> =
                TreeMap<String, Any?>()
            afParams["af_content_id"] = contentId
            afParams["af_order_id"] = orderId
            afParams["af_currency"] = currency
            afParams["af_quantity"] = quantity
            afParams["af_revenue"] = revenue
            // The currency is also set as the SDK-wide currency code before the event is sent.
            AppsFlyerLib.getInstance().setCurrencyCode(currency)

            // Goes through `sendEvent`, so a purchase is queued too while the customer user id is
            // awaited.
            sendEvent("af_purchase", afParams)
        }
    }

    /**
     * Runs only after `init` and only once. It applies cached consent, prefers an `Activity` as
     * context, starts the SDK and runs the one-shot `startCallback`. If consent was pending, it
     * then reports how the start happened. The consent callbacks call it after cancelling the TCF
     * timer.
     */
    fun start(context: Context?) {
        if (isInitialized && started.compareAndSet(false, true)) {
            // Apply the cached consent data when AppsFlyer waits for TCF.
            if (params!!.getWaitForTCF() > 0) {
                val lastTcf: TCFType? = tcfStorage.readTcfType()
                if (lastTcf != null) {
                    // `AUTOMATIC` lets the SDK collect the TCF data itself. `MANUAL` applies the
                    // stored `AppsFlyerConsent`, falling back to a non-GDPR consent when none was
                    // stored.
                    if (lastTcf === TCFType.AUTOMATIC) {
                        MRGSLog.d("MRGSAppsFlyer Set automatic TCF consent from cache")
                        AppsFlyerLib.getInstance().enableTCFDataCollection(true)
                    } else if (lastTcf === TCFType.MANUAL) {
                        var consent: AppsFlyerConsent? = tcfStorage.readConsent()
                        if (consent == null) {
                            MRGSLog.d("MRGSAppsFlyer Cached consent is null, set consent as nonGDPR")
                            consent = AppsFlyerConsent.forNonGDPRUser()
                        }

                        MRGSLog.d("MRGSAppsFlyer Set manual TCF consent: $consent")
                        AppsFlyerLib.getInstance().setConsentData(consent)
                    }
                }
            }

            // Try to use getCurrentActivity() if the context is not an activity
            var startContext: Context? = context
            // If there is no current activity either, the original context is kept.
            if (startContext !is Activity) {
                val currentActivity: Activity? = MRGService.getInstance().getCurrentActivity()
                if (currentActivity != null) {
                    startContext = currentActivity
                }
            }

            MRGSLog.d("MRGSAppsFlyer AppsFlyer is started: $startContext")
            state.startCalled = true
            AppsFlyerLib.getInstance()
                .start(startContext!!, params!!.getDevKey(), b_2(this))
            // Cleared before it runs, so the callback is invoked at most once.
            val callback: CustomerIdAction? = startCallback
            if (callback != null) {
                startCallback = null
                callback.accept(startContext)
            }

            // Report how AppsFlyer was started once the consent arrived
            if (consentPending) {
                if (params!!.getWaitForTCF() > 0) {
                    val lastTcf: TCFType? = tcfStorage.readTcfType()
                    if (lastTcf != null) {
                        val tcfParams: MutableMap<String, Any?> =
                            HashMap<String, Any?>()
                        // A start from the timer adds `startedByTimer` and the configured wait;
                        // for example, a wait of 10 gives `waitForTCF=10`.
                        if (startedByTimer) {
                            tcfParams["startedByTimer"] = "true"
                            tcfParams["waitForTCF"] =
                                params!!.getWaitForTCF()
                        }

                        if (lastTcf === TCFType.AUTOMATIC) {
                            // The TC string is read from the default shared preferences under the
                            // standard IAB TCF key; it is an empty string when absent.
                            val prefs = PreferenceManager.getDefaultSharedPreferences(
                                appContext
                            )
                            tcfParams["tcfString"] =
                                prefs.getString("IABTCF_TCString", "")
                        } else if (lastTcf === TCFType.MANUAL) {
                            var consent: AppsFlyerConsent? = tcfStorage.readConsent()
                            if (consent == null) {
                                consent = AppsFlyerConsent.forNonGDPRUser()
                            }

                            // Null consent flags become empty strings, so each of the three keys
                            // is always present in the report.
                            tcfParams["isUserSubjectToGDPR"] =
                                consent.isUserSubjectToGDPR ?: ""
                            tcfParams["dataUsage"] =
                                consent.hasConsentForDataUsage ?: ""
                            tcfParams["adsPersonalization"] =
                                consent.hasConsentForAdsPersonalization ?: ""
                        }

                        // The same parameters go both to the MRGS stat tracker and, via
                        // `sendEvent`, to AppsFlyer.
                        EventTracker2.getInstance()
                            .trackStat("mrgs_dma_start", tcfParams)
                        sendEvent("mrgs_dma_start", tcfParams)
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no timer is posted; otherwise removes it from `mainHandler` and clears the
     * `waitsForTcf` flag.
     */
    fun stopTcfTimer() {
        tcfTimerTask?.let { timer ->
            mainHandler.removeCallbacks(timer)
            tcfTimerTask = null
            state.waitsForTcf = false
            MRGSLog.d("MRGSAppsFlyer TCF timer stopped")
        }
    }

    /**
     * Returns an empty string before `init`, or when the SDK yields no id.
     */
    override fun getAppsFlyerId(): String {
        if (isInitialized) {
            val afId: String? = AppsFlyerLib.getInstance().getAppsFlyerUID(appContext!!)
            if (afId != null) {
                return afId
            }
        } else {
            MRGSLog.d("MRGSAppsFlyer cannot get AppsFlyerID cause: MRGSAppsFlyer is disabled by config")
        }
        return ""
    }

    /**
     * Reads the id from `AppsFlyerProperties` under `AppUserId`; returns an empty string when
     * absent or before `init`.
     */
    override fun getCustomerUserId(): String {
        var customerUserId: String? = null
        if (isInitialized) {
            customerUserId =
                AppsFlyerProperties.getInstance().getString("AppUserId")
        } else {
            MRGSLog.d("MRGSAppsFlyer cannot getCustomerUserId: MRGSAppsFlyer is disabled by config")
        }
        return if (customerUserId != null) customerUserId else ""
    }

    /**
     * Records an automatic TCF decision, setting `consentPending` only when no decision was cached
     * before. Before `init`, only the cache is written, and `start` applies it later. After
     * `init`, it starts the SDK only while `tcfTimerTask` is set.
     */
    override fun onCMPConsentCollectionFinished() {
        MRGSLog.d("MRGSAppsFlyer Setting automatic TCF")

        if (!tcfStorage.hasTcfCache()) {
            consentPending = true
        }

        tcfStorage.writeConsent(TCFType.AUTOMATIC, null)

        if (!isInitialized) {
            MRGSLog.d("MRGSAppsFlyer MRGSAnalytics wasn't initialized yet.")
        } else {
            if (tcfTimerTask != null) {
                MRGSLog.d("MRGSAppsFlyer Start AppsFlyer from automatic TCF")
                stopTcfTimer()
                start(appContext)
            }
        }
    }

    override fun onDeepLinking(deepLinkResult: DeepLinkResult) {
        // Caches the latest DP result.
        pendingDeepLinkResult = deepLinkResult
        MRGSLog.vp("DeepLink set own result")
    }

    /**
     * Parses the JSON string into a map and delegates to the map overload.
     */
    override fun sendEvent(eventName: String, eventData: String) {
        if (isInitialized) {
            sendEvent(
                eventName,
                MRGSJson.mapWithString(eventData)
            )
        }
    }

    /**
     * Works like `onCMPConsentCollectionFinished` but stores a `MANUAL` decision with the given
     * consent. If the SDK has already started in TCF-wait mode, the consent is also applied to it
     * directly.
     */
    override fun setConsentData(consent: AppsFlyerConsent) {
        KeyFetcher.checkNotNull(consent, "AppsFlyerConsent cannot be null.")
        MRGSLog.d("MRGSAppsFlyer consent was set: $consent")

        if (!tcfStorage.hasTcfCache()) {
            consentPending = true
        }

        tcfStorage.writeConsent(TCFType.MANUAL, consent)

        if (!isInitialized) {
            MRGSLog.d("MRGSAppsFlyer MRGSAnalytics wasn't initialized yet.")
        } else {
            if (started.get() && params!!.getWaitForTCF() > 0) {
                AppsFlyerLib.getInstance().setConsentData(consent)
                MRGSLog.d("MRGSAppsFlyer Applied consent to the started AppsFlyer")
            }

            if (tcfTimerTask != null) {
                MRGSLog.d("MRGSAppsFlyerStart apps flyer from set consent")
                stopTcfTimer()
                start(appContext)
            }
        }
    }

    /**
     * Stores the listener and immediately replays each present cached result, casting it to
     * `String`.
     */
    override fun setConversionListener(listener: MRGSAppsFlyer.MRGSAppsFlyerConversionListener) {
        conversionListenerCache = Optional.of(listener)
        // Sends the cached conversion data results to the listener if it exists.
        if (listener != null) {
            if (conversionSuccessData.isPresent) {
                listener.onConversionDataSuccess(conversionSuccessData.get() as String)
            }
            if (conversionFailData.isPresent) {
                listener.onConversionDataFail(conversionFailData.get() as String)
            }
            if (appOpenAttribution.isPresent) {
                listener.onAppOpenAttribution(appOpenAttribution.get() as String)
            }
            if (attributionFailureData.isPresent) {
                listener.onAttributionFailure(attributionFailureData.get() as String)
            }
        }
    }

    /**
     * A pending result is delivered once and then cleared; passing null only updates the SDK
     * subscription.
     */
    override fun setDeepLinkListener(listener: DeepLinkListener?) {
        AppsFlyerLib.getInstance().subscribeForDeepLink(listener)

        if (listener != null) pendingDeepLinkResult?.let { result ->
            listener.onDeepLinking(result)
            pendingDeepLinkResult = null
        }
    }

    /**
     * Every overload delegates to `PurchaseValidator.validatePurchase`, passing null for the
     * missing extras or callback.
     */
    override fun validateAndLogInAppPurchase(
        purchaseDetails: AFPurchaseDetails
    ) {
        PurchaseValidator.validatePurchase(purchaseDetails, null, null)
    }

    override fun validateAndLogInAppPurchase(
        purchaseDetails: AFPurchaseDetails,
        extraEventValues: MutableMap<String, String>?
    ) {
        PurchaseValidator.validatePurchase(purchaseDetails, extraEventValues, null)
    }

    override fun validateAndLogInAppPurchase(
        purchaseDetails: AFPurchaseDetails,
        callback: AppsFlyerInAppPurchaseValidationCallback?
    ) {
        PurchaseValidator.validatePurchase(purchaseDetails, null, callback)
    }

    /**
     * Three paths. Before `init`, the event is logged and dropped. While waiting for the customer
     * user id, it is queued in `pendingEvents`. Otherwise, it is handed with its name and values
     * to the OpenUDID lookup.
     */
    override fun sendEvent(
        eventName: String,
        eventValues: Map<*, *>?
    ) {
        if (!isInitialized) {
            log("sendEvent skipped, cause: AF isn't initialized yet - $eventName = $eventValues")
        } else if (waitingForCustomerUserId) {
            MRGSLog.d("MRGSAppsFlyer#sendEvent postponed, cause waitForCustomerUserId mode is active.")
            MRGSLog.d("MRGSAppsFlyer#sendEvent cache event - $eventName = $eventValues")
            pendingEvents.add(Pair(eventName, eventValues))
        } else {
            log("sendEvent $eventName = $eventValues")
            MRGSDevice.getInstance().getOpenUDID(y9_2(6, this, eventValues, eventName))
        }
    }

    override fun validateAndLogInAppPurchase(
        purchaseDetails: AFPurchaseDetails,
        extraEventValues: MutableMap<String, String>?,
        callback: AppsFlyerInAppPurchaseValidationCallback?
    ) {
        PurchaseValidator.validatePurchase(purchaseDetails, extraEventValues, callback)
    }
}
