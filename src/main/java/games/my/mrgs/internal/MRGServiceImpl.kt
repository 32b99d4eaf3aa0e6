/*
 * Implements the SDK's core service object: one-time initialization, routing of server replies to
 * listeners, host selection, tracking requests and the integration check. initializeService must
 * run first; it fills the context, logger, time, handler and tracker fields that most other
 * methods read, and sets initialized only at its end. Outgoing requests are MRGSMap objects handed
 * to TransferManager. Replies come back through onError and onResponse, which look up callbacks in
 * listenersByAction by the request's "action" name. ServerData and PromoBanners results are posted
 * to the main-thread handler as Message objects. Remote config arrives through sendRemoteConfig,
 * which fans it out to modules and then starts or stops purchase autotracking.
 */
package games.my.mrgs.internal

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log

import androidx.appcompat.widget.r1_2

import app.adapter.ListenerAdapter
import app.analytics.AppInfo
import app.config.ServiceConfig
import app.analytics.CrashReportHandler
import app.analytics.Copyable
import app.bridge.DispatchHolder
import bridge.PlatformSettings
import app.bridge.TaggedHolder
import app.torberel.TorbeRelCallback
import app.torberel.TorbeRelResult
import app.torberel.IntegrationChecker
import app.remoteconfig.RemoteConfig
import torberel.SdkRegistry
import remoteconfig.RemoteConfigListener
import app.remoteconfig.RemoteConfigManager
import advertising.GoogleAdvertisingProvider
import advertising.HuaweiAdvertisingProvider
import app.device.DeviceIds
import service.ServiceHolder
import platform.AndroidPlatformProvider
import platform.HuaweiPlatformProvider
import games.my.mrgs.internal.api.HostProvider
import preconditions.KeyFetcher
import util.StringUtils

import com.appsflyer.AppsFlyerLib
import app.tornerio.MrgsCrypto

import games.my.mrgs.MRGSBroadcastReceiver
import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSTorbeRelResult
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSMap
import games.my.mrgs.MRGSPlatform
import games.my.mrgs.MRGSServerData
import games.my.mrgs.MRGService
import games.my.mrgs.MRGServiceParams
import games.my.mrgs.internal.diagnostics.SelfDiagnostics
import games.my.mrgs.internal.lifecycle.LifecycleTracker
import games.my.mrgs.internal.logger.FileLogger
import games.my.mrgs.internal.payautotracker.InAppPurchaseTracker
import games.my.mrgs.internal.store.StoreManager
import games.my.mrgs.internal.store.StoreRegistry
import games.my.mrgs.internal.store.google.GoogleStore
import games.my.mrgs.internal.utils.ThreadUtils
import games.my.mrgs.tracker.EventTracker2
import games.my.mrgs.utils.MRGSJson
import games.my.mrgs.utils.optional.BiConsumer
import games.my.mrgs.utils.optional.Consumer

import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean

class MRGServiceImpl : MRGService(), TransferCallback, RemoteConfigListener {

    /**
     * Created in initializeService on the main looper. It is null before that, so the !! uses in
     * onError, toggleInAppTracking and the autotracking timeout depend on initialization having
     * happened.
     */
    @JvmField
    var mainHandler: Handler? = null

    /**
     * Request host and API base URL, starting from built-in defaults; setHost rewrites both fields
     * together and can restore the defaults.
     */
    @JvmField
    val hostConfig: ServerConfig = ServerConfig().apply {
        host = "mrgs.my.games/"
        baseUrl = "mrgs-api.my.games"
    }
    @JvmField
    val moduleRegistry: ModuleManager = ModuleManager().apply {
        modules = ArrayList()
    }
    @JvmField
    val pendingQueue: ArrayList<Any> = ArrayList()
    @JvmField
    val activityResultListeners: ArrayList<Any> = ArrayList()
    /**
     * Maps a request action name to the callbacks for its replies. It is only changed under the
     * instance lock, and readers copy a bucket under that lock before notifying.
     */
    @JvmField
    val listenersByAction: HashMap<String?, MutableList<TransferCallback>?> = HashMap()

    @JvmField
    var store: StoreManager? = null
    @JvmField
    var context: Context? = null
    @JvmField
    var payAutoTracker: InAppPurchaseTracker? = null
    @JvmField
    var logger: FileLogger? = null
    @JvmField
    var serverTimeProvider: ServerTimeDelta? = null
    /**
     * Set on entry to initializeService so that a second call is rejected. initialized is set only
     * after every step has finished, so the two can differ while initialization is running or if
     * it threw.
     */
    @JvmField
    var initStarted: Boolean = false
    @JvmField
    var initialized: Boolean = false
    @JvmField
    var debuggable: Boolean = false
    @JvmField
    var testDevice: Boolean = false
    @JvmField
    var crashReportEnabled: Boolean = false
    @JvmField
    var utmSource: String? = null
    /**
     * Starts true, and nothing in this class reads or changes it.
     */
    @JvmField
    val firstLaunch: AtomicBoolean = AtomicBoolean(true)

    @JvmField
    var serverDataDelegate: MRGSServerData.MRGSServerDataDelegate? = null
    /**
     * Pending 15-second autotracking timeout. It is non-null only from its posting until
     * toggleInAppTracking removes it.
     */
    @JvmField
    var trackingTimeoutTask: ReleaseTask? = null

    companion object {
        /**
         * Checks the first two names in ReflectionUtils.CLASS_NAMES. A class that is absent is
         * skipped, and a present class passes if its FRAMEWORK_VERSION field is null or equals the
         * hardcoded framework version. A different value, or an exception while reading the field,
         * falls through to the RuntimeException, so a failed read also aborts.
         */
        @JvmStatic
        fun checkDependencyVersions() {
            val classNames = ReflectionUtils.CLASS_NAMES
            for (index in 0 until 2) {
                val className = classNames[index]
                if (ReflectionUtils.classExists(className)) {
                    try {
                        val version = ReflectionUtils.getStaticField(className, "FRAMEWORK_VERSION") as String?

                        MRGSLog.vp(
                            "MRGSDependenciesChecker checking $className has version: $version Framework version: 6.38.4"
                        )

                        if (version == null || version == "6.38.4") {
                            continue
                        }
                    } catch (e: Exception) {
                        MRGSLog.error("Error comparing MRGService version", e)
                    }
                    throw RuntimeException(
                        "MRGService and MRGServiceDependencies have different version!!!"
                    )
                }
            }
        }

        /**
         * A null context is logged and ignored. An Application is stored as it is, and any other
         * context is replaced by its application context, so the singleton never keeps an
         * Activity.
         */
        @JvmStatic
        fun setAppContext(context: Context?) {
            if (context == null) {
                MRGSLog.error("setAppContext value is null!!!")
                return
            }

            val service = MRGService.getInstance() as MRGServiceImpl
            if (context is Application) {
                service.context = context
            } else {
                service.context = context.applicationContext
            }
        }

        /**
         * Entry point for startup. It is synchronized on the companion, checks both required
         * arguments, then delegates to the singleton, whose own lock and initStarted flag reject
         * repeated calls.
         */
        @Synchronized
        fun service(
            context: Context,
            params: MRGServiceParams,
            extras: MutableList<Copyable?>?,
            serverDataDelegate: MRGSServerData.MRGSServerDataDelegate?
        ) {
            KeyFetcher.checkNotNull(context, "context cannot be null")
            KeyFetcher.checkNotNull(params, "MRGServiceParams cannot be null")
            (MRGService.getInstance() as MRGServiceImpl)
                .initializeService(context, params, extras, serverDataDelegate)
        }
    }

    /**
     * Failure path for a request. The action is dug out of request.params.GET.action, and the
     * method returns silently if any level is missing.
     */
    override fun onResponse(request: MRGSMap?, error: String?, result: MRGSMap?) {
        MRGSLog.error("uploadFailed error = $error")
        if (request == null) return
        val requestParams = request.valueForKey("params") as MRGSMap? ?: return
        val get = requestParams.valueForKey("GET") as MRGSMap? ?: return
        val action = get.valueForKey("action") as String?

        MRGSLog.error("action = $action uploadFailed error = $error")

        // The bucket is copied under the lock and then notified outside it, so a callback that
        // calls addListener or removeTorbeRel cannot break the iteration or deadlock on the lock.
        val listeners = synchronized(this) { listenersByAction[action]?.let { ArrayList(it) } }
        if (listeners != null) {
            for (listener in listeners) {
                listener.onResponse(request, error, result)
            }
        }
    }

    /**
     * Returns true only when non-empty referral params were submitted. It returns false with no
     * context, with no params, or when the "_mrgs_removed" marker key is present. The request is
     * flagged SEND_NOW, and onError clears the stored params once the server answers OK to a
     * Tracking action.
     */
    fun trackReferralParams(): Boolean {
        if (context == null) return false

        val referralParams = MRGSBroadcastReceiver.retrieveReferralParams()
        val params = MRGSMap()
        params.putAll(referralParams)

        if (params.size > 0) {
            if (params.containsKey("_mrgs_removed")) return false

            val request = MRGSMap()
            request.put("GET", MRGSMap("action", "Tracking"))
            request.put("POST", MRGSMap("tracking", params))
            request.put("SENDING_PARAMS", MRGSMap("SEND_NOW", true))

            TransferManager.submitRequest(request)
            return true
        }
        return false
    }

    override fun checkIntegration() {
        checkIntegration(null)
    }

    /**
     * Despite its name, this handles the raw reply text. The text is parsed as JSON and dropped
     * unless it carries an "action". Listeners are always notified before the errorText check, so
     * they see replies that report an error as well.
     */
    override fun onError(request: MRGSMap, error: String) {
        MRGSLog.function()
        MRGSLog.d("loadData = $error")

        val response = MRGSJson.mapWithString(error)
        if (response == null || response.valueForKey("action") == null) return

        // debuggable is sticky: an "isTest" of "1" turns it on and nothing here turns it off
        // again. The logger's archiving, by contrast, follows the latest value, so "0" disables
        // it.
        if (response.containsKey("isTest")) {
            val isTest = response.get("isTest") as String?
            this.debuggable = this.debuggable || "1" == isTest
            val sink = logger
            if (sink != null) {
                val enabled = "1" == isTest
                sink.fileHandler.archiveEnabled = enabled
            }
        }

        val action = response.valueForKey("action").toString()
        val listeners = synchronized(this) { listenersByAction[action]?.let { ArrayList(it) } }
        if (listeners != null) {
            // The loop runs over a copy, so a listener may add or remove listeners, for example
            // through removeTorbeRel, while being notified.
            for (listener in listeners) {
                listener.onError(request, error)
            }
        }

        // The server's currentTime is passed to saveDelta so that getServerTime can later correct
        // the device clock. A non-numeric value throws NumberFormatException from toLong.
        if (response.containsKey("currentTime")) {
            val parsed = response.valueForKey("currentTime").toString().toLong()
            serverTimeProvider!!.saveDelta(parsed)
        }

        if (action == "Tracking" && response.containsKey("response") &&
            response.get("response") == "OK"
        ) {
            MRGSBroadcastReceiver.removeReferralParams()
            MrgsCrypto.putUserDefaultBoolean("MRGSIsRefferChecked", true)
            // Only vendor-source requests built by trackVendorSource carry SENDING_PARAMS.VENDOR.
            // Marking the source as sent only after an OK reply means an unconfirmed source is
            // resubmitted on the next initialization.
            val hasVendor = request.getFromPath("SENDING_PARAMS", "VENDOR") as Boolean? ?: false

            if (hasVendor) {
                MrgsCrypto.putUserDefaultBoolean("MRGSIsSourceSent", true)
            }
        }

        val errorTextObj = response.valueForKey("errorText")
        if (errorTextObj != null) {
            val errorText = errorTextObj.toString()
            MRGSLog.d("action = $action")
            MRGSLog.d("errorText = $errorText")
            return
        }

        // Only ServerData and PromoBanners replies are handed on. Both post the "client" map with
        // arg1 1000 or 1001 so the handler callback can tell them apart on the main thread. Every
        // other action ends here.
        if (action != "ServerData") {
            if (action == "PromoBanners") {
                if (serverDataDelegate != null) {
                    // An unchecked cast: a PromoBanners reply whose "response" is missing or not a
                    // map throws here.
                    val responseMap = response.valueForKey("response") as MRGSMap
                    val clientDict = responseMap.valueForKey("client") as MRGSMap?
                    if (clientDict != null) {
                        val msg = Message()
                        msg.arg1 = 1001
                        msg.obj = clientDict
                        mainHandler!!.sendMessage(msg)
                    }
                } else {
                    MRGSLog.error("_loadDelegate is null")
                }
            }
            return
        }

        val responseMap = response.valueForKey("response") as MRGSMap? ?: return
        val clientDict = responseMap.valueForKey("client") as MRGSMap?
        if (serverDataDelegate == null) {
            MRGSLog.error("_loadDelegate is null")
        } else if (clientDict != null) {
            val msg = Message()
            msg.arg1 = 1000
            msg.obj = clientDict
            mainHandler!!.sendMessage(msg)
        }
    }

    /**
     * A module-supplied provider takes priority. Otherwise AppsFlyerLib is called directly, but
     * only if the class is on the classpath; with no context set, the !! throws.
     */
    fun getAppsFlyerUid(): String? {
        val ctx = context
        val provider = moduleRegistry.appsFlyerProvider
        if (provider != null) {
            return provider.getAppsFlyerId()
        }

        if (ReflectionUtils.classExists("com.appsflyer.AppsFlyerLib")) {
            return AppsFlyerLib.getInstance().getAppsFlyerUID(ctx!!)
        }
        return null
    }

    /**
     * Each module that implements RemoteConfigListener receives the config. A module that throws
     * is logged and skipped, so the others still receive it. Autotracking is re-evaluated
     * afterwards because the config can disable it.
     */
    override fun sendRemoteConfig(config: RemoteConfig) {
        val modules = moduleRegistry.modules
        for (module in modules) {
            if (module is RemoteConfigListener) {
                try {
                    module.sendRemoteConfig(config)
                } catch (th: Throwable) {
                    MRGSLog.error("Couldn't send remote config to ${module.getName()} cause: ", th)
                }
            }
        }
        toggleInAppTracking()
    }

    /**
     * Buckets are LinkedLists created on first use. Adding the same callback twice for an action
     * has no effect, so it is notified once per reply.
     */
    @Synchronized
    fun addListener(action: String, listener: TransferCallback) {
        var bucket = listenersByAction[action]
        if (bucket == null) {
            bucket = LinkedList()
        }
        if (!bucket.contains(listener)) {
            bucket.add(listener)
        }
        listenersByAction[action] = bucket
    }

    override fun getCurrentActivity(): Activity? {
        return LifecycleTracker.getInstance().currentActivity
    }

    /**
     * Returns 0 until initializeService has created the time provider. The provider's value is
     * truncated to Int.
     */
    override fun getServerTime(): Int {
        return if (serverTimeProvider != null) {
            serverTimeProvider!!.getServerTime().toInt()
        } else 0
    }

    @Synchronized
    fun initializeService(
        activity: Context,
        params: MRGServiceParams,
        extras: MutableList<Copyable?>?,
        serverDataDelegate: MRGSServerData.MRGSServerDataDelegate?
    ) {
        // A repeated call only logs and flags the integration checker; none of the new params are
        // applied.
        if (initStarted) {
            MRGSLog.warning("MRGService initialization method was called more than once!")
            IntegrationChecker.getInstance().initCalledMoreThanOnce = true
            return
        }
        initStarted = true

        val diag = SelfDiagnostics.reporter
        diag.initializationCalled = true
        // Diagnostics watchdog: if initialization does not reach its end within the test timeout,
        // initDiagnostics runs. The callback is removed at the bottom of this method.
        diag.mainHandler.postDelayed(diag.initDiagnostics, SelfDiagnostics.Tests.CORE_INITIALIZATION.getTimeout())

        val startMs = System.currentTimeMillis()
        MRGSLog.function()
        IntegrationChecker.getInstance().bundleId = activity.getPackageName()
        IntegrationChecker.getInstance().mrgsStartedInitialization = true
        MRGSLog.d("MRGS Initialization (6.38.4:11443)")

        val context = activity.getApplicationContext()
        this.context = context
        this.serverDataDelegate = serverDataDelegate

        // A logger that fails to construct leaves logger null, and the rest of initialization
        // continues without file logging.
        val fileLogger = try {
            FileLogger(context)
        } catch (e: Exception) {
            Log.e("MRGService", "Couldn't create a logger.", e)
            null
        }
        this.logger = fileLogger

        this.store = StoreManager(context)
        this.serverTimeProvider = ServerTimeDelta.getInstance(context)

        MRGSLogger.getInstance().logSink = this.logger

        val appDetails = AppInfo.getInstance() as AppDetails
        appDetails.appVersionOverride = params.getAppId()
        appDetails.bundleNameOverride = params.getAppSecret()

        val holder = ServiceConfig.INSTANCE
        // A copy of the params, plus copies of each non-null extra keyed by its class, are saved.
        // Later changes to the caller's objects therefore do not affect the stored config.
        // Duplicate extras of one class keep the last one.
        holder.params = params.copy()

        if (extras != null && !extras.isEmpty()) {
            for (extra in extras) {
                if (extra != null) {
                    holder.extraSettings[extra.javaClass] = extra.copy()
                }
            }
        }
        holder.save(context)

        MRGSLog.function()
        debuggable = params.isDebuggable()
        crashReportEnabled = params.isCrashReportEnabled()
        testDevice = params.isTestDevice()
        utmSource = params.getUtmSource()
        // In debug builds, reflection failures in ReflectionUtils throw instead of being
        // swallowed.
        ReflectionUtils.throwOnError = debuggable

        val platform = params.getPlatform()
        val userAnonymizationEnabled = params.isUserAnonymizationEnabled()
        DeviceIds.initialized = userAnonymizationEnabled

        MRGSLog.function()

        val dispatchHolder = DispatchHolder.getInstance()
        // Picks the advertising-id source. Anonymization wins over platform, Huawei gets its own
        // provider, and Facebook Cloud and anonymization share the ListenerAdapter variant. Every
        // other platform uses the Google provider.
        val dispatchProvider = when {
            userAnonymizationEnabled -> ListenerAdapter(26)
            platform == MRGSPlatform.HUAWEI -> HuaweiAdvertisingProvider.getInstance()
            else -> {
                if (platform == MRGSPlatform.FACEBOOK_CLOUD) ListenerAdapter(26)
                else GoogleAdvertisingProvider.getInstance()
            }
        }
        dispatchHolder.delegate = dispatchProvider
        ThreadUtils.invokeInBackground(r1_2(dispatchHolder, 27))

        MRGSLog.function()

        val taggedHolder = TaggedHolder.getInstance()
        // Same selection for the platform-id source, except that only ANDROID and HUAWEI get real
        // providers. Every other platform, including Facebook Cloud, falls back to the adapter.
        val taggedPayload = when {
            userAnonymizationEnabled -> ListenerAdapter(26)
            platform == MRGSPlatform.ANDROID -> AndroidPlatformProvider.getInstance()
            platform == MRGSPlatform.HUAWEI -> HuaweiPlatformProvider.getInstance()
            else -> ListenerAdapter(26)
        }
        taggedHolder.payload = taggedPayload
        ThreadUtils.invokeInBackground(r1_2(taggedHolder, 28))

        PlatformSettings.getInstance().platform = platform
        PlatformSettings.getInstance().userAnonymizationEnabled = userAnonymizationEnabled

        val extraList = holder.extraSettings
        val listeners = holder.externalSdks
        // Modules are initialized from the saved copy of the params, not from the caller's
        // instance.
        moduleRegistry.initModules(this, holder.params, extraList, listeners)

        mainHandler = Handler(Looper.getMainLooper(), ServerMessageCallback(this))
        // The crash handler wraps the previous default handler but is installed only on the
        // calling thread.
        val thread = Thread.currentThread()
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        thread.setUncaughtExceptionHandler(CrashReportHandler(previousHandler))

        ServiceHolder.getInstance().attach(this)

        MRGSLog.d("initialization MRGService!")
        // Version mismatch aborts initialization here with initStarted already true, so a retry is
        // rejected.
        checkDependencyVersions()
        TransferManager.init(this.logger, this)
        TransferManager2.start(this)
        trackVendorSource(context)

        if (serverDataDelegate != null) {
            MRGSServerData.getInstance().enable()
        }

        // Failure to create the Google store, for example with no billing library present, is
        // ignored and leaves the registry without it.
        StoreRegistry.stores.let { stores ->
            try {
                stores.add(GoogleStore(context))
            } catch (_: Throwable) {}
        }

        if (holder.params.isAutomaticPaymentTracking()) {
            val tracker = InAppPurchaseTracker.create(
                context,
                params.getAppId(),
                hostConfig,
                platform
            )
            payAutoTracker = tracker
            MRGSLog.d("MRGSInAppPurchaseTracker initialized: ${tracker != null}")

            // If remote config does not arrive within 15 seconds, the timeout task runs. If it
            // arrives first, toggleInAppTracking removes this task.
            if (tracker != null) {
                val task = ReleaseTask(this, 0)
                trackingTimeoutTask = task
                mainHandler!!.postDelayed(task, 15_000L)
            }
        }

        diag.sessionTrackingSubscribed = true
        diag.mainHandler.postDelayed(diag.sessionDiagnostics, SelfDiagnostics.Tests.TRACKING_SESSIONS.getTimeout())

        LifecycleTracker.getInstance().setLifecycleListener(LifecycleForwarder(this))
        val remoteConfig = RemoteConfigManager.getInstance()
        // Registered both as a config listener and as the "config" action listener, so config
        // replies routed through onError reach the manager.
        remoteConfig.listeners.add(this)
        addListener("config", remoteConfig)

        val apiConfig = TransferManager2.apiConfig

        MRGSDevice.getInstance().getOpenUDID(
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.v0_2(apiConfig, 9)
        )

        initialized = true
        IntegrationChecker.getInstance().mrgsInitialized = true
        diag.initializationFinished = true
        diag.mainHandler.removeCallbacks(diag.initDiagnostics)

        val elapsed = System.currentTimeMillis() - startMs
        MRGSLog.d("[TIMING] MRGS.service() took $elapsed ms")
    }

    /**
     * True while the lifecycle tracker counts at least one activity.
     */
    override fun isAppActive(): Boolean {
        return LifecycleTracker.getInstance().activityCount.get() > 0
    }

    override fun isCrashReportEnabled(): Boolean {
        return crashReportEnabled
    }

    override fun isDebuggable(): Boolean {
        return debuggable
    }

    override fun isInitialized(): Boolean {
        return initialized
    }

    override fun isTestDevice(): Boolean {
        return testDevice
    }

    /**
     * Skips entirely once the server has confirmed a source. The utmSource from the params wins.
     * Otherwise the source is read from a string resource in the vendor package whose name is this
     * app's package name, and a missing package or resource leaves source null, so nothing is
     * sent.
     */
    fun trackVendorSource(context: Context) {
        if (MrgsCrypto.getUserDefaultBoolean("MRGSIsSourceSent")) {
            return
        }

        var source: String? = null
        val utmSource = this.utmSource
        if (StringUtils.isNotEmpty(utmSource)) {
            source = utmSource
        } else {
            // The vendor app exposes the source as a string resource named after this package.
            try {
                val vendorContext = context.createPackageContext(
                    "com.my.games.vendorapp",
                    Context.CONTEXT_RESTRICTED
                )
                val resId = vendorContext.getResources().getIdentifier(
                    context.getPackageName(),
                    "string",
                    vendorContext.getPackageName()
                )
                if (resId > 0) {
                    source = vendorContext.getResources().getString(resId)
                }
            } catch (e: PackageManager.NameNotFoundException) {
                MRGSLog.d("Could not find source app com.my.games.vendorapp")
            }
        }

        if (source != null && source.length > 0) {
            val request = MRGSMap()
            request.put("GET", MRGSMap("action", "Tracking"))
            request.put("POST", MRGSMap("tracking", MRGSMap("utm_source", source)))
            // The VENDOR flag lets onError recognise this request and set MRGSIsSourceSent on an
            // OK reply. The source is also saved locally and passed to the broadcast receiver at
            // once, without waiting for that reply.
            request.put(
                "SENDING_PARAMS",
                MRGSMap("SEND_NOW", true).addObject("VENDOR", true)
            )
            TransferManager.submitRequest(request)
            MrgsCrypto.putUserDefaultString("MRGSUtmSource", source)
            MRGSBroadcastReceiver.onVendorReceive(context, source)
        }
    }

    /**
     * Removes a checkIntegration callback. With no bucket, or a callback not in it, nothing
     * changes.
     */
    @Synchronized
    fun removeTorbeRel(callback: TorbeRelCallback?) {
        val bucket = listenersByAction["checkIntegration"] ?: return
        bucket.remove(callback as TransferCallback?)
    }

    /**
     * The null check before the lock is repeated inside it, because the timeout task and a config
     * delivery can race to clear the field.
     */
    fun toggleInAppTracking() {
        if (trackingTimeoutTask != null) {
            synchronized(this) {
                trackingTimeoutTask?.let {
                    mainHandler!!.removeCallbacks(it)
                }
                trackingTimeoutTask = null
            }
        }

        val tracker = payAutoTracker ?: return
        val config = RemoteConfigManager.getInstance().getConfig()
        // A missing remote config counts as enabled, so tracking starts unless the config
        // explicitly sets disableAutotracking.
        if (config == null || !config.disableAutotracking) {
            MRGSLog.d("MRGSInAppPurchaseTracker#startTracking")
            tracker.billingClient.start()
            return
        }

        MRGSLog.d("MRGSInAppPurchaseTracker#stopTracking")
        val billing = tracker.billingClient
        if (!billing.started.compareAndSet(false, true)) {
            return
        }

        MRGSLog.d("MRGSPurchaseTracker[GoogleBilling]#stop")
        val job = billing.startJob
        job?.cancel(null)
        billing.startJob = null
        billing.billingClient.endConnection()
    }

    /**
     * An unchanged host returns early. An empty or null host restores both defaults and re-enables
     * the host provider with one ping, unless the provider was already enabled.
     */
    override fun setHost(host: String?) {
        val config = hostConfig

        Log.d("MRGService", "#setHost: $host")
        if (config.getHost() == host) {
            Log.d("MRGService", "setting host was skipped, cause: there's no changes")
            return
        }

        if (StringUtils.isEmpty(host)) {
            Log.d("MRGService", "reset to default host")
            config.host = "mrgs.my.games/"
            config.baseUrl = "mrgs-api.my.games"

            val provider = HostProvider.getInstance()
            if (provider.enabled) return
            provider.enabled = true
            provider.runPing()
            return
        }

        val builder = StringBuilder(host)
        if (host!!.startsWith("https://")) {
            builder.delete(0, 8)
        } else if (host.startsWith("http://")) {
            builder.delete(0, 7)
        }

        config.host = builder.toString()
        if (!config.host.endsWith("/")) {
            config.host = config.host + "/"
        }

        Log.d("MRGService", "custom host was setup " + config.host)
        // The API host is the custom host with "-api" after its first label.
        val first = config.host.indexOf('.')
        val last = config.host.lastIndexOf('.')
        if (first == -1 || first == last) {
            config.baseUrl = builder.toString()
        } else {
            config.baseUrl = builder.insert(first, "-api").toString()
        }
        Log.d("MRGService", "custom host was setup " + config.baseUrl)

        // Any host other than the default switches off the host provider and cancels its pending
        // ping. If the provider is already off, nothing more happens.
        if ("mrgs.my.games/" != config.host) {
            Log.d("MRGService", "Disable host provider, cause: used custom host.")
            val hostProvider = HostProvider.getInstance()
            if (!hostProvider.enabled) return
            hostProvider.enabled = false
            hostProvider.pingJob?.cancel(null)
            hostProvider.pingJob = null
        }
    }

    override fun setOnStatEventListener(listener: BiConsumer<String, MutableMap<String, Any>>?) {
        MRGSLog.d("#setOnStatEventListener: $listener")
        EventTracker2.getInstance().listener = listener
    }

    /**
     * Each early exit reports through the callback, if one is given: FAILED before initialization,
     * and DISABLED when the saved params are not debuggable.
     */
    override fun checkIntegration(callback: Consumer<MRGSTorbeRelResult>?) {
        if (!initialized) {
            MRGSLog.error("MRGService#checkIntegration failed: MRGService wasn't initialised")
            if (callback != null) {
                val result = TorbeRelResult(
                    MRGSTorbeRelResult.Status.FAILED,
                    "MRGService wasn't initialised"
                )
                callback.accept(result)
            }
            return
        }

        val params = ServiceConfig.INSTANCE.params
        val checker = IntegrationChecker.getInstance()
        val modules = moduleRegistry

        if (!params.isDebuggable()) {
            Log.d("MRGService", "checkIntegration failed. Please enable debug mode")
            if (callback != null) {
                val result = TorbeRelResult(
                    MRGSTorbeRelResult.Status.DISABLED,
                    "checkIntegration failed. Please enable debug mode"
                )
                callback.accept(result)
            }
            return
        }

        // The first check sends a request and answers later. The TorbeRelCallback registered under
        // the "checkIntegration" action receives the reply through onError dispatch. Once the
        // checker records a completed request, later calls build the result locally and answer at
        // once.
        if (!checker.torbeRelRequestCompleted) {
            val listener = TorbeRelCallback(checker, modules, params, callback)
            (MRGService.getInstance() as MRGServiceImpl).addListener("checkIntegration", listener)

            val platformName = params.getPlatform().platformName
            val request = MRGSMap()
            val payload = MRGSMap()
            val options = MRGSMap()

            request.put("action", "checkIntegration")
            payload.put("platform", platformName)

            // Double-checked lazy creation of the SDK registry singleton, locked on its class.
            val registry = SdkRegistry.instance ?: synchronized(SdkRegistry::class.java) {
                SdkRegistry.instance ?: SdkRegistry(0).also { SdkRegistry.instance = it }
            }
            val deps = LinkedHashMap<String, String?>()

            if (ReflectionUtils.classExists("com.appsflyer.AppsFlyerLib")) {
                val instance = ReflectionUtils.invokeStatic("com.appsflyer.AppsFlyerLib", "getInstance")
                if (instance != null) {
                    try {
                        val version = ReflectionUtils.invokeMethod(instance, "getSdkVersion")
                        if (version is String) {
                            // Only the second space-separated token is kept. For example, "v 1.2
                            // x" yields "1.2", and a string without a space adds no AppsFlyer
                            // entry.
                            val parts = version.toString().split(" ")
                            if (parts.size >= 2) {
                                deps.put("AppsFlyer", parts[1])
                            }
                        }
                    } catch (_: Exception) {
                    }
                }
            }

            for (entry in registry.entries) {
                val className = entry.className
                if (!ReflectionUtils.classExists(className)) continue

                var version: String? = null
                val methodName = entry.methodName
                if (methodName == null) {
                    // With no method name, the version comes from a static field: VERSION_NAME for
                    // a BuildConfig class, otherwise VERSION. Non-string values and reflection
                    // errors are skipped, and the SDK is then left out of the payload.
                    val fieldName = if (className.contains("BuildConfig")) "VERSION_NAME" else "VERSION"
                    try {
                        val field = ReflectionUtils.getStaticField(className, fieldName)
                        if (field is String) version = field.toString()
                    } catch (_: Exception) {
                    }
                } else {
                    try {
                        val method = ReflectionUtils.invokeStatic(className, methodName)
                        if (method is String) version = method.toString()
                    } catch (_: Exception) {
                    }
                }
                if (version != null) {
                    deps.put(entry.sdkName, version)
                }
            }

            payload.put("sdks", deps)
            modules.onTorbeRelStarted()

            // The SENDING_PARAMS map is empty, so unlike the tracking requests this one is not
            // flagged SEND_NOW.
            TransferManager.submitRequest(
                MRGSMap()
                    .addObject("GET", request)
                    .addObject("POST", payload)
                    .addObject("SENDING_PARAMS", options)
            )
            return
        }

        val result = checker.buildCheckResult(params)
        MRGSLog.d(result.checkResult)
        if (callback != null) {
            callback.accept(result)
        }
    }
}
