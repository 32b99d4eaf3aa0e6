/*
 * Runs the core service setup once and then routes every server reply. initialize stores the
 * params and module payloads in the shared ServiceConfig, creates the file logger and server
 * clock, and starts the modules and the transfer pipeline. It also hooks activity lifecycle events
 * and remote-config module events. Server replies arrive in loadData, which updates the
 * server-time offset and the referral and source flags, then fans out to listeners registered per
 * action name. It also hands ServerData and PromoBanners payloads to a main-thread handler, and
 * failed uploads take the same per-action fan-out through uploadFailed. Fields set by initialize
 * stay at their defaults until it runs, and checkIntegration refuses to work before then.
 */
package games.my.mrgs.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.appsflyer.AppsFlyerLib;

import attribution.IdentityTracker;
import app.callbacks.ServiceCallback;
import common.ModuleParams;
import common.Preferences2;
import common.SessionHolder;
import common.UncaughtExceptionHandlerWrapper;
import config.ServiceConfig;
import mrgs.device.Checks;
import mrgs.device.DeviceIds;
import games.my.mrgs.MRGSBroadcastReceiver;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSTorbeRelResult;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGSServerData;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.api.HostProvider;
import games.my.mrgs.internal.diagnostics.SelfDiagnostics;
import games.my.mrgs.internal.diagnostics.SelfDiagnosticsState;
import games.my.mrgs.internal.lifecycle.ActivityLifecycle;
import games.my.mrgs.internal.logger.MRGSFileLogger;
import games.my.mrgs.internal.payautotracker.InAppPurchaseTracker;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.optional.Consumer;

import integration.CheckCallback;
import integration.TorbeRelRequest;
import integration.TorbeRelResult;
import integration.IntegrationChecker;
import integration.SdkVersionRegistry;

import app.openudid.AdIdProvider;
import app.openudid.NoOpConsumer;
import app.openudid.OaidProvider;

import remoteconfig.ConfigProvider;
import remoteconfig.ConfigProviderImpl;
import remoteconfig.ModuleEvent;

import rest.RestClient;

import app.util.SharedPreferencesWrapper;
import util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class MRGServiceImpl extends MRGService implements MRGSTransferManager.TransferListener, ConfigProvider.Listener {

    /**
     * Clock holding the offset between device and server time. It is null until initialize, which
     * is why getServerTime returns 0 before then. loadData updates its deltas while holding a lock
     * on the clock object itself.
     */
    public ServerTimeClock serverTime;

    /**
     * Always holds an application-level context, because both initialize and setAppContext store
     * it that way. trackReferralIfPresent does nothing while it is null.
     */
    public Context appContext;
    /**
     * Holds both the host and the API host; setHost rewrites the two together.
     */
    public final ApiUrlBuilder hostConfig = new ApiUrlBuilder();

    /**
     * Stays null when the logger constructor throws in initialize, so every reader checks for null
     * first.
     */
    @Nullable
    public MRGSFileLogger logger;
    /**
     * Filled by initModules during initialize. onModuleEvent, checkIntegration and the billing
     * check all walk its module list.
     */
    public final ModuleManager modules = new ModuleManager();
    public final ArrayList items = new ArrayList<>();
    /**
     * Maps an action name to a list of TransferListener objects, kept in registration order
     * without duplicates. loadData and uploadFailed copy a list under the instance lock before
     * calling the listeners in it.
     */
    public final HashMap listenersByAction = new HashMap<>();
    /**
     * Main-looper handler created in initialize. loadData posts ServerData and PromoBanners
     * payloads to it.
     */
    public Handler handler = null;
    /**
     * Set at the very start of initialize, before any work, so a second call is refused even if
     * the first one threw midway. initialized, by contrast, is set only once setup is nearly
     * complete.
     */
    public boolean initStarted = false;
    public boolean initialized = false;
    /**
     * Starts from the params, but loadData also turns it on when a reply carries isTest "1".
     * Nothing in this class turns it back off.
     */
    public boolean debuggable = false;
    public boolean testDevice = false;
    public boolean crashReportEnabled = false;
    public String utmSource = null;
    public final AtomicBoolean firstLaunch = new AtomicBoolean(true);

    @Nullable
    public MRGSServerData.MRGSServerDataDelegate delegate = null;

    public final synchronized void initialize(@NonNull Context context, @NonNull MRGServiceParams params, @Nullable List<ModuleParams> payloads, @Nullable MRGSServerData.MRGSServerDataDelegate serverDataDelegate) {
        // Repeat calls only log a warning and flag the integration checker. They never
        // reinitialize, even when given different params.
        if (initStarted) {
            MRGSLog.warning("MRGService initialization method was called more than once!");
            IntegrationChecker.getInstance().initCalledMoreThanOnce = true;
            return;
        }
        initStarted = true;

        SelfDiagnosticsState diagnostics = SelfDiagnostics.state;
        diagnostics.coreInitializationStarted = true;
        // Arms a timeout check for core initialization. It is cancelled further down only after
        // initialized is set, so if setup throws before that point the check stays scheduled and
        // fires.
        diagnostics.handler.postDelayed(diagnostics.coreInitializationCheck, SelfDiagnostics.Tests.CORE_INITIALIZATION.getTimeout());

        long startTime = System.currentTimeMillis();
        MRGSLog.function();

        IntegrationChecker.getInstance().bundleId = context.getPackageName();
        IntegrationChecker.getInstance().mrgsStartedInitialization = true;
        MRGSLog.d(String.format("MRGS Initialization (%s:%s)", "6.23.0", Integer.valueOf(11417)));

        appContext = context.getApplicationContext();
        delegate = serverDataDelegate;

        // A failure to create the logger is tolerated: logger stays null, and LogDispatcher
        // receives null as well.
        try {
            logger = new MRGSFileLogger(context);
        } catch (Exception e) {
            Log.e("MRGService", "Couldn't create a logger.", e);
        }

        serverTime = ServerTimeClock.getInstance(context);

        LogDispatcher.getInstance().fileLogger = logger;

        AppInfo appInfo = (AppInfo) SessionHolder.getAppInfo();
        appInfo.appId = params.getAppId();
        appInfo.appSecret = params.getAppSecret();

        ServiceConfig config = ServiceConfig.INSTANCE;
        config.params = params.copy();
        if (payloads != null) {
            if (!payloads.isEmpty()) {
                // Null payload entries are skipped. Payloads are keyed by their class, so when two
                // payloads share a class only the later one remains.
                for (ModuleParams payload : payloads) {
                    if (payload != null) {
                        config.moduleParams.put(payload.getClass(), payload.copy());
                    }
                }
            }
        }
        // Runs only after the params and module payloads have been stored in the config.
        config.init(appContext);

        MRGSLog.function();
        debuggable = params.isDebuggable();
        crashReportEnabled = params.isCrashReportEnabled();
        testDevice = params.isTestDevice();
        utmSource = params.getUtmSource();

        MRGSReflection.throwOnError = debuggable;

        MRGSPlatform platform = params.getPlatform();
        boolean userAnonymization = params.isUserAnonymizationEnabled();
        // The anonymization flag and platform reach DeviceIds, both ad-id providers and
        // NoOpConsumer before any module is initialized.
        DeviceIds.userAnonymizationEnabled = userAnonymization;

        AdIdProvider.init(platform, userAnonymization);
        OaidProvider.init(platform, userAnonymization);
        NoOpConsumer.getInstance().platform = platform;
        NoOpConsumer.getInstance().userAnonymizationEnabled = userAnonymization;
        HashMap payloadMap = config.moduleParams;
        HashMap options = config.options;
        // Modules receive the params stored in the config, together with the config's payload map
        // and options.
        modules.initModules(this, config.params, payloadMap, options);
        // The handler exists before the transfer manager starts, so loadData has somewhere to post
        // once replies arrive.
        handler = new Handler(Looper.getMainLooper(), new ServerDataCallback(this));

        // Wraps the current default handler and installs the wrapper on the calling thread only.
        Thread.currentThread().setUncaughtExceptionHandler(new UncaughtExceptionHandlerWrapper(Thread.getDefaultUncaughtExceptionHandler()));

        MRGSLog.d("initialization MRGService!");

        // Throws a RuntimeException on a version mismatch, which aborts initialize after
        // initStarted is already true.
        checkDependencyVersions();
        // The transfer layer is set up with the logger and with this instance as its listener,
        // before anything below sends a request.
        MRGSTransferManager.init(logger, this);
        TransferManager.start(this);

        // Placed after the transfer manager starts because it may queue a Tracking request.
        sendUtmSourceIfNeeded(context);

        if (delegate != null) {
            MRGSServerData.getInstance().enable();
        }

        diagnostics = SelfDiagnostics.state;
        diagnostics.trackingSessionsStarted = true;
        // Second timeout check, for session tracking. Unlike the core check, it is not cancelled
        // in this method.
        diagnostics.handler.postDelayed(diagnostics.trackingSessionsCheck, SelfDiagnostics.Tests.TRACKING_SESSIONS.getTimeout());

        // Activity lifecycle events from here on reach LifecycleForwarder, which is built around
        // this instance.
        ActivityLifecycle.getInstance().setLifecycleListener(new LifecycleForwarder(this));

        // Registers this instance for module events and the config provider for "config" replies.
        // As a result, config responses reach the provider through loadData's per-action fan-out.
        ConfigProviderImpl tracking = (ConfigProviderImpl) ConfigProvider.getInstance();
        tracking.hasMobTrackingBridge = this.modules.mobTrackingBridge != null;
        tracking.listeners.add(this);
        registerActionListener("config", tracking);
        RestClient restClient = TransferManager.restClient;
        boolean hasMobTrackingBridge = tracking.hasMobTrackingBridge;
        // Requests the OpenUDID, passing a callback that holds the REST client and whether the
        // tracking bridge module is present.
        MRGSDevice.getInstance().getOpenUDID(new ServiceCallback(2, restClient, hasMobTrackingBridge));
        // From this point isInitialized returns true and checkIntegration proceeds, and the
        // pending core timeout check is removed.
        initialized = true;
        IntegrationChecker.getInstance().mrgsInitialized = true;
        diagnostics.coreInitialized = true;
        diagnostics.handler.removeCallbacks(diagnostics.coreInitializationCheck);
        if (config.params.isAutomaticPaymentTracking()) {
            // Looks for the billing module by name among the loaded modules; an empty module list
            // leaves hasBillingModule false.
            ModuleManager moduleManager = this.modules;
            String billing_module_name = MRGSModules.BILLING.moduleName;
            boolean hasBillingModule = false;
            if (!moduleManager.modules.isEmpty()) {
                for (Object entry : moduleManager.modules) {
                    if (((Module) entry).getName().equals(billing_module_name)) {
                        hasBillingModule = true;
                        break;
                    }
                }
            }
            // Purchases are tracked automatically only when the billing module is absent.
            if (!hasBillingModule) {
                InAppPurchaseTracker.getInstance().init(context);
            }
        }

        long endTime = System.currentTimeMillis();
        // Reports how long the whole setup took, in milliseconds of wall-clock time.
        MRGSLog.d("[TIMING] MRGS.service() took " + (endTime - startTime) + " ms");
    }

    // Fails when an installed dependency reports a framework version other than this one.
    public static void checkDependencyVersions() {
        // Checks the first two class names from the imported array. A class that is absent is
        // skipped, and a present one is asked for its static FRAMEWORK_VERSION. A null version
        // counts as matching, while a different value or any reflection exception breaks out with
        // versionsMatch still false. versionsMatch becomes true only when the index reaches 2.
        String[] dependencyClasses = com.google.gson.internal.a_2.a;
        boolean versionsMatch = false;
        int index = 0;
        while (true) {
            if (index >= 2) {
                versionsMatch = true;
                break;
            }
            String className = dependencyClasses[index];
            if (MRGSReflection.classExists(className)) {
                try {
                    String version = (String) MRGSReflection.getStaticField(className, "FRAMEWORK_VERSION");
                    MRGSLog.vp("MRGSDependenciesChecker checking " + className + " has version: " + version
                            + " Framework version: 6.23.0");
                    if (version != null && !version.equals("6.23.0")) {
                        break;
                    }
                } catch (Exception e) {
                    MRGSLog.error("Error comparing MRGService version", e);
                    break;
                }
            }
            index++;
        }
        if (!versionsMatch) {
            throw new RuntimeException("MRGService and MRGServiceDependencies have different version!!!");
        }
    }

    /**
     * Ignores null. An Application is stored as is; any other context is replaced by its
     * application context.
     */
    public static void setAppContext(Context context) {
        if (context == null) {
            MRGSLog.error("setAppContext value is null!!!");
            return;
        }
        MRGServiceImpl instance = (MRGServiceImpl) MRGService.getInstance();
        if (context instanceof Application) {
            instance.appContext = context;
        } else {
            instance.appContext = context.getApplicationContext();
        }
    }

    /**
     * Returns true only when a Tracking request carrying the stored referral params was queued
     * with SEND_NOW. It returns false when there is no app context, no params, or the
     * "_mrgs_removed" marker. loadData clears the params once the server answers OK.
     */
    public final boolean trackReferralIfPresent() {
        if (this.appContext != null) {
            Map<String, String> referals = MRGSBroadcastReceiver.retrieveReferralParams();
            MRGSMap referralParams = new MRGSMap();
            referralParams.putAll(referals);
            if (referralParams.size() > 0) {
                if (referralParams.containsKey("_mrgs_removed")) {
                    return false;
                }

                MRGSMap data = new MRGSMap();
                data.put("GET", new MRGSMap("action", "Tracking"));
                data.put("POST", new MRGSMap("tracking", referralParams));
                data.put("SENDING_PARAMS", new MRGSMap("SEND_NOW", Boolean.TRUE));
                MRGSTransferManager.send(data);
                return true;
            }
        }

        return false;
    }

    @Nullable
    public final String getAppsFlyer_uid() {
        Context appContext = this.appContext;
        IdentityTracker provider = this.modules.appsFlyerProvider;
        if (provider != null) {
            return provider.getAppsFlyerUID();
        } else if (MRGSReflection.classExists("com.appsflyer.AppsFlyerLib")) {
            return AppsFlyerLib.getInstance().getAppsFlyerUID(appContext);
        }

        return null;
    }

    /**
     * Config-file path. It validates the id and secret, then reads MRGService.xml from the root
     * assets into the shared ServiceConfig. It then calls the params overload with an empty
     * payload list. Any read failure, IO or otherwise, is logged and ends in an
     * IllegalArgumentException.
     */
    public static void service(@NonNull Context context, @NonNull String appId, @NonNull String appSecret, @Nullable MRGSServerData.MRGSServerDataDelegate serverDataDelegate) {
        if (context == null) {
            throw new NullPointerException("context cannot be null");
        } else {
            Checks.requireNotEmpty(appId, "MRGS appId cannot be null or empty");
            Checks.requireNotEmpty(appSecret, "MRGS appSecret cannot be null or empty");

            ServiceConfig configHelper = ServiceConfig.INSTANCE;
            String tag = ServiceConfig.TAG;
            boolean result;
            try {
                result = configHelper.readXml(context.getAssets().open("MRGService.xml"), appId, appSecret);
            } catch (IOException e) {
                MRGSLog.d(android.support.v4.media.a_2.y(tag, " couldn't check the MRGService.xml - ")
                        .append(e.getMessage()).toString());
                result = false;
            } catch (Throwable e) {
                MRGSLog.error(android.support.v4.media.a_2.y(tag, " MRGService.xml other error - ")
                        .append(e.getMessage()).toString());
                result = false;
            }
            if (!result) {
                throw new IllegalArgumentException("Couldn't read MRGService.xml config! \nMake sure you put your xml config in root assets folder or use MRGService.service(Context, MRGServiceParams, List<MRGSModuleParams>, MRGSServerDataDelegate); to initialise MRGService through code. \nLearn more: https://sdk.vendor.example/Doc/ru/install/android/#2-");
            } else {
                service(context, configHelper.params, Collections.emptyList(), serverDataDelegate);
            }

        }
    }

    /**
     * Takes the class lock and then, inside initialize, the instance lock. A null context or null
     * params throw NullPointerException before the singleton is touched.
     */
    public static synchronized void service(@NonNull Context context, @NonNull MRGServiceParams params, @Nullable List<ModuleParams> payloads, @Nullable MRGSServerData.MRGSServerDataDelegate serverDataDelegate) {
        if (context == null) {
            throw new NullPointerException("context cannot be null");
        }
        if (params == null) {
            throw new NullPointerException("MRGServiceParams cannot be null");
        }
        ((MRGServiceImpl) MRGService.getInstance()).initialize(context, params, payloads, serverDataDelegate);
    }

    /**
     * Adds a listener at most once per action, using contains, and keeps insertion order. The list
     * is always put back, which is what stores a newly created one.
     */
    public final synchronized void registerActionListener(String action, MRGSTransferManager.TransferListener listener) {
        List list = (List) this.listenersByAction.get(action);
        if (list == null) {
            list = new LinkedList();
        }

        if (!list.contains(listener)) {
            list.add(listener);
        }

        this.listenersByAction.put(action, list);
    }

    @Override
    public final void loadData(final MRGSMap data, final String result) {
        MRGSLog.function();
        MRGSLog.d("loadData = ".concat(result));
        MRGSMap jsonData = MRGSJson.mapWithString(result);
        if (jsonData != null) {
            if (jsonData.valueForKey("action") == null) {
                return;
            }

            if (jsonData.containsKey("isTest")) {
                String isTest = (String) jsonData.get("isTest");
                // Once a reply marks the device as test, debuggable stays true. The logger's test
                // mode, however, follows each reply that carries the key.
                this.debuggable = this.debuggable || "1".equals(isTest);
                MRGSFileLogger fileLogger = this.logger;
                if (fileLogger != null) {
                    fileLogger.settings.testMode = "1".equals(isTest);
                }
            }

            String action = jsonData.valueForKey("action").toString();
            List listeners;
            // The list is copied under the lock so callbacks run outside it. This lets a listener
            // register further listeners during dispatch without concurrent modification.
            synchronized (this) {
                listeners = (List) this.listenersByAction.get(action);
                if (listeners != null) {
                    listeners = new ArrayList(listeners);
                }
            }
            if (listeners != null) {
                for (Object listener : listeners) {
                    ((MRGSTransferManager.TransferListener) listener).loadData(data, result);
                }
            }

            Object errorText;
            if (jsonData.containsKey("currentTime")) {
                // currentTime is read as server seconds. A non-numeric value throws
                // NumberFormatException out of loadData.
                long currentTime = Long.parseLong(jsonData.valueForKey("currentTime").toString());
                ServerTimeClock timeClock = this.serverTime;
                synchronized (timeClock) {
                    double serverSeconds = currentTime;
                    // Example: the server reports 1000000 and the device has been up 50000 ms, so
                    // realtimeDelta = 1000000 - 50 = 999950. A saved delta of 999950.4 differs by
                    // 0.4 and is kept. A saved delta of 999948 differs by 2 and is replaced.
                    double realtimeDelta = serverSeconds - SystemClock.elapsedRealtime() / 1000.0;
                    double wallDelta = serverSeconds - System.currentTimeMillis() / 1000.0;
                    double savedDelta = timeClock.realtimeDelta;
                    boolean hasSavedDelta = !Double.isNaN(savedDelta);
                    // The delta is replaced only when none is known yet or it drifted by more than a second.
                    if (!hasSavedDelta || !(Math.abs(savedDelta - realtimeDelta) <= 1.0)) {
                        timeClock.realtimeDelta = realtimeDelta;
                        timeClock.wallDelta = wallDelta;
                        // Persisted only the first time a delta is learned. "boot" is the
                        // wall-clock boot time in seconds (now minus uptime), stored beside the
                        // truncated realtime and wall deltas.
                        if (!hasSavedDelta) {
                            long delta = (long) realtimeDelta;
                            MRGSLog.d("Saving server time delta: " + delta);
                            timeClock.getSharedPreferences("mrgs_server_time_delta", 0).edit()
                                    .putLong("boot",
                                    (System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000L)
                                    .putLong("realtime", delta).putLong("wall", (long) wallDelta).apply();
                        }
                    }
                }
            }

            // A Tracking reply of OK clears the referral params and marks the referrer as checked.
            // If the request's SENDING_PARAMS held VENDOR true, as the utm source request does,
            // the source is also marked sent, so sendUtmSourceIfNeeded stops repeating it.
            if (action.equals("Tracking") && jsonData.containsKey("response") && jsonData.get("response").equals("OK")) {
                MRGSBroadcastReceiver.removeReferralParams();
                Preferences2.putBoolean("MRGSIsRefferChecked", true);
                Object parameters = data.getFromPath("SENDING_PARAMS", "VENDOR");
                boolean vendor = false;
                if (parameters != null) {
                    vendor = (Boolean) parameters;
                }

                if (vendor) {
                    Preferences2.putBoolean("MRGSIsSourceSent", true);
                }
            }

            // A reply that carries errorText is only logged; client payloads are delivered only
            // when errorText is absent.
            errorText = jsonData.valueForKey("errorText");
            if (errorText != null) {
                String errorString = errorText.toString();
                MRGSLog.d("action = ".concat(action));
                MRGSLog.d("errorText = " + errorString);
            } else {
                if (action.equals("ServerData")) {
                    // The response's "client" map is posted to the main thread with code 1000.
                    // Nothing is posted when either the response or the client map is missing.
                    MRGSMap response = (MRGSMap) jsonData.valueForKey("response");
                    if (response != null) {
                        MRGSMap dataObj = (MRGSMap) response.valueForKey("client");
                        if (this.delegate != null) {
                            if (dataObj != null) {
                                Message msg = new Message();
                                msg.arg1 = 1000;
                                msg.obj = dataObj;
                                this.handler.sendMessage(msg);
                            }
                        } else {
                            MRGSLog.error("_loadDelegate is null");
                        }
                    }
                } else if (action.equals("PromoBanners")) {
                    if (this.delegate != null) {
                        // Same delivery as for ServerData, but with code 1001 for the PromoBanners
                        // client map.
                        MRGSMap dataObj = (MRGSMap) ((MRGSMap) jsonData.valueForKey("response")).valueForKey("client");
                        if (dataObj != null) {
                            Message msg = new Message();
                            msg.arg1 = 1001;
                            msg.obj = dataObj;
                            this.handler.sendMessage(msg);
                        }
                    } else {
                        MRGSLog.error("_loadDelegate is null");
                    }
                }
            }
        }
    }

    @Override
    public final void uploadFailed(MRGSMap data, String error, MRGSMap result) {
        MRGSLog.error("uploadFailed error = " + error);
        if (data != null) {
            MRGSMap params = (MRGSMap) data.valueForKey("params");
            if (params != null) {
                MRGSMap GET = (MRGSMap) params.valueForKey("GET");
                if (GET != null) {
                    String action = (String) GET.valueForKey("action");
                    MRGSLog.error("action = " + action + " uploadFailed error = " + error);
                    List listeners;
                    synchronized (this) {
                        listeners = (List) this.listenersByAction.get(action);
                        if (listeners != null) {
                            listeners = new ArrayList(listeners);
                        }
                    }
                    if (listeners != null) {
                        for (Object listener : listeners) {
                            ((MRGSTransferManager.TransferListener) listener).uploadFailed(data, error, result);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final boolean isInitialized() {
        return this.initialized;
    }

    @Override
    public final int getServerTime() {
        ServerTimeClock timeClock = this.serverTime;
        return timeClock != null ? (int) timeClock.getCurrentServerTime() : 0;
    }

    @Nullable
    @Override
    public final Activity getCurrentActivity() {
        ActivityLifecycle manager = ActivityLifecycle.getInstance();
        return manager.getCurrentActivity();
    }

    @Override
    public final boolean isAppActive() {
        ActivityLifecycle manager = ActivityLifecycle.getInstance();
        return manager.hasActiveActivities();
    }

    @Override
    public final boolean isDebuggable() {
        return this.debuggable;
    }

    @Override
    public final void onModuleEvent(@NonNull ModuleEvent event) {
        // Relays remote-config module events, in module-list order, to each loaded module that is
        // itself a ConfigProvider.Listener.
        Iterator i = this.modules.modules.iterator();

        while (i.hasNext()) {
            Module module = (Module) i.next();
            if (module instanceof ConfigProvider.Listener) {
                ((ConfigProvider.Listener) module).onModuleEvent(event);
            }
        }

    }

    @Override
    public final boolean isTestDevice() {
        return this.testDevice;
    }

    @Override
    public final boolean isCrashReportEnabled() {
        return this.crashReportEnabled;
    }

    public final void sendUtmSourceIfNeeded(Context context) {
        // A failed preference read leaves isSourceSent false, so the source is treated as not yet
        // sent.
        boolean isSourceSent = false;
        try {
            isSourceSent = SharedPreferencesWrapper.open("UserDefaultsKey").getBoolean("MRGSIsSourceSent", false);
        } catch (Throwable e) {
            MRGSLog.error("Exception ", e);
        }

        if (!isSourceSent) {
            String utmSource = null;
            // A source from the params wins. Otherwise the code looks in a fixed companion app for
            // a string resource named after this app's package, and a missing companion app is
            // only logged.
            if (StringUtils.isNotEmpty(this.utmSource)) {
                utmSource = this.utmSource;
            } else {
                try {
                    String sourceApp = "com.my.games.vendorapp";
                    Context packageContext = context.createPackageContext(sourceApp, Context.CONTEXT_IGNORE_SECURITY);
                    int id = packageContext.getResources().getIdentifier(context.getPackageName(), "string", packageContext.getPackageName());
                    // getIdentifier returns 0 when no such resource exists, so only positive ids
                    // are read.
                    if (id > 0) {
                        utmSource = packageContext.getResources().getString(id);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    MRGSLog.d(String.format("Could not find source app %s", "com.my.games.vendorapp"));
                }
            }

            // The request carries VENDOR true so that loadData can mark the source as sent once
            // the server answers OK. Until then, each initialize sends it again. The source is
            // also saved in preferences and passed to the broadcast receiver.
            if (utmSource != null && utmSource.length() > 0) {
                MRGSMap gameCenterData = new MRGSMap();
                gameCenterData.put("GET", new MRGSMap("action", "Tracking"));
                gameCenterData.put("POST", new MRGSMap("tracking", new MRGSMap("utm_source", utmSource)));
                gameCenterData.put("SENDING_PARAMS", new MRGSMap("SEND_NOW", Boolean.TRUE).addObject("VENDOR", Boolean.TRUE));
                MRGSTransferManager.send(gameCenterData);
                Preferences2.putString("MRGSUtmSource", utmSource);
                MRGSBroadcastReceiver.onVendorReceive(context, utmSource);
            }
        }

    }

    @Override
    public final void setHost(@Nullable String host) {
        ApiUrlBuilder hostConfig = this.hostConfig;
        Log.d("MRGService", "#setHost: " + host);
        // A host equal to the current one changes nothing. An empty host restores the built-in
        // default host and API host. Any other host is normalized below.
        if (hostConfig.getHost().equals(host)) {
            Log.d("MRGService", "setting host was skipped, cause: there's no changes");
        } else if (StringUtils.isEmpty(host)) {
            Log.d("MRGService", "reset to default host");
            hostConfig.host = "sdk.vendor.example/";
            hostConfig.apiHost = "sdk-api.vendor.example";
        } else {
            StringBuilder builder = new StringBuilder(host);
            if (host.startsWith("https://")) {
                builder.delete(0, 8);
            } else if (host.startsWith("http://")) {
                builder.delete(0, 7);
            }
            if (!(hostConfig.host = builder.toString()).endsWith("/")) {
                hostConfig.host = android.support.v4.media.a_2.t(new StringBuilder(), hostConfig.host, "/");
            }
            Log.d("MRGService", "custom host was setup " + hostConfig.host);
            // The API host gets "-api" after its first label when the host has at least two dots.
            int indexOf = hostConfig.host.indexOf(46);
            int lastIndexOf = hostConfig.host.lastIndexOf(46);
            hostConfig.apiHost = indexOf != -1 && indexOf != lastIndexOf ? builder.insert(indexOf, "-api").toString()
                    : builder.toString();
            Log.d("MRGService", "custom host was setup " + hostConfig.apiHost);
            // Any host other than the default turns HostProvider off. The empty-host reset above
            // does not turn it back on.
            if (!"sdk.vendor.example/".equals(hostConfig.host)) {
                Log.d("MRGService", "Disable host provider, cause: used custom host.");
                HostProvider.getInstance().enabled = false;
            }
        }
    }

    @Override
    public final void checkIntegration() {
        this.checkIntegration(null);
    }

    @Override
    public final void checkIntegration(@Nullable final Consumer<MRGSTorbeRelResult> callback) {
        if (!initialized) {
            MRGSLog.error("MRGService#checkIntegration failed: MRGService wasn't initialised");
            if (callback != null) {
                callback.accept(new TorbeRelResult(MRGSTorbeRelResult.Status.FAILED, "MRGService wasn't initialised"));
            }
            return;
        }

        final MRGServiceParams config = ServiceConfig.INSTANCE.params;
        IntegrationChecker checker = IntegrationChecker.getInstance();
        ModuleManager moduleManager = this.modules;
        if (!config.isDebuggable()) {
            Log.d("MRGService", "checkIntegration failed. Please enable debug mode");
            if (callback != null) {
                callback.accept(new TorbeRelResult(MRGSTorbeRelResult.Status.DISABLED, "checkIntegration failed. Please enable debug mode"));
            }
        } else if (checker.checkCompleted) {
            TorbeRelResult checkResult = checker.buildResult(config);
            MRGSLog.d(checkResult.message);
            if (callback != null) {
                callback.accept(checkResult);
            }
        } else {
            // Registered before the request is sent, so the reply finds it. Repeated calls add the
            // callback only if it is not already in the list.
            CheckCallback checkCallback = new CheckCallback(checker, moduleManager, config, callback);
            ((MRGServiceImpl) MRGService.getInstance()).registerActionListener("checkIntegration", checkCallback);
            String platformName = config.getPlatform().platformName;
            TorbeRelRequest request = new TorbeRelRequest(platformName);
            SdkVersionRegistry registry = SdkVersionRegistry.instance;
            // Creates the shared registry lazily with double-checked locking on its class.
            if (registry == null) {
                synchronized (SdkVersionRegistry.class) {
                    registry = SdkVersionRegistry.instance;
                    if (registry == null) {
                        SdkVersionRegistry.instance = new SdkVersionRegistry();
                        registry = SdkVersionRegistry.instance;
                    }
                }
            }
            // A LinkedHashMap keeps AppsFlyer first, followed by the registry's own order.
            Map sdkVersions = new LinkedHashMap<>();
            if (MRGSReflection.classExists("com.appsflyer.AppsFlyerLib")) {
                Object appsFlyer = MRGSReflection.invokeStaticMethod("com.appsflyer.AppsFlyerLib", "getInstance", new Class[0]);
                if (appsFlyer != null) {
                    try {
                        Object sdkVersion = MRGSReflection.invokeMethod(appsFlyer, "getSdkVersion", new Class[0]);
                        if (sdkVersion instanceof String) {
                            // The version is the second part produced from the reported string
                            // with a " " separator. Fewer than two parts record nothing, and
                            // reflection failures are ignored.
                            List parts = kotlin.text.r_2.O(sdkVersion.toString(), new String[]{" "}, 0, 6);
                            if (parts.size() >= 2) {
                                sdkVersions.put("AppsFlyer", (String) parts.get(1));
                            }
                        }
                    } catch (Exception ignored) {}
                }
            }
            for (SdkVersionRegistry.Sdk sdk : (ArrayList<SdkVersionRegistry.Sdk>) registry.sdkList) {
                // Registry entries whose class is missing are skipped. Without a version method, a
                // static field is read: VERSION_NAME when the check of the class name against
                // "BuildConfig" holds, VERSION otherwise. A non-string value or a failing read
                // drops the entry.
                if (!MRGSReflection.classExists(sdk.className)) {
                    continue;
                }
                String className = sdk.className;
                String versionMethod = sdk.versionMethod;
                String version;
                if (versionMethod == null) {
                    String fieldName = kotlin.text.r_2.A(className, "BuildConfig", false) ? "VERSION_NAME" : "VERSION";
                    try {
                        Object value = MRGSReflection.getStaticField(className, fieldName);
                        if (value instanceof String) {
                            version = value.toString();
                        } else {
                            version = null;
                        }
                    } catch (Exception e) {
                        version = null;
                    }
                } else {
                    try {
                        Object value = MRGSReflection.invokeStaticMethod(className, versionMethod, new Class[0]);
                        if (value instanceof String) {
                            version = value.toString();
                        } else {
                            version = null;
                        }
                    } catch (Exception e) {
                        version = null;
                    }
                }
                if (version != null) {
                    sdkVersions.put(sdk.name, version);
                }
            }
            // Modules add their own details to the request before it is converted to a map and
            // sent.
            request.params.put("sdks", sdkVersions);
            moduleManager.fillIntegrationRequest(request);
            MRGSTransferManager.send(request.toMap());
        }
    }
}
