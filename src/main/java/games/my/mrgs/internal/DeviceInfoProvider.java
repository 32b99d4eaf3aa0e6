/*
 * Answers MRGSDevice's device queries on Android by reading system services, Build fields, locale,
 * time zone and display metrics through MRGService.getAppContext(). Many results are cached in
 * public fields once first read. Slow lookups (advertising and vendor ids, geo-IP, OpenUDID, root
 * check, maximum memory) answer through callbacks or later calls. Values already known are posted
 * or delivered directly, and unknown ones are fetched by tasks started with
 * ThreadUtils.invokeInBackground or StringUtils.execute. The display getters share
 * getDisplayMetrics, whose cached metrics feed the sizes, dpi, density and status bar height, with
 * zero meaning not yet read.
 */
package games.my.mrgs.internal;

import app.tornerio.MrgsCrypto;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import util.StringUtils;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.utils.ThreadUtils;
import games.my.mrgs.utils.optional.BiConsumer;
import games.my.mrgs.utils.optional.Consumer;
import app.bridge.DispatchHolder;
import app.bridge.TaggedHolder;
import app.ads.dispatch.DispatchTask;
import preconditions.KeyFetcher;

import java.io.File;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DeviceInfoProvider extends MRGSDevice {

    /**
     * Cached display values. Zero means not read yet, so each getter keeps retrying
     * getDisplayMetrics until it yields metrics.
     */
    public int applicationWidth = 0;
    public int applicationHeight = 0;
    public float screenDpiX = 0;
    public float screenDpiY = 0;
    public float screenScaleDensity = 0;
    public DisplayMetrics displayMetrics = null;
    /**
     * Read by retrieveGoogleAdvertisingId to choose between notifying the callback at once and
     * starting a background retrieval.
     */
    public volatile boolean advertisingIdReady;
    public String androidId = null;

    /**
     * Null means no root check has started. isRooted stores FALSE before launching the background
     * probe, so answers given while that probe runs are false.
     */
    public volatile Boolean rooted = null;

    public String macAddressWiFi = null;
    public String macAddressWiFiMD5 = null;

    public String carrier = null;
    public String model = null;
    /**
     * Cached OpenUDID. Once it is set, getOpenUDID answers from it synchronously on the caller's
     * thread.
     */
    public volatile String openUdid = null;
    /**
     * Stays null until the background probe started by getHwMemoryMax supplies a value. The flag
     * below keeps repeat calls from starting another probe meanwhile.
     */
    public volatile String hwMemoryMax = null;
    public volatile boolean hwMemoryMaxRequested = false;
    public volatile String hwMemoryUse = null;
    public volatile String advertisingId;
    /**
     * Set through setGraphicsInfo, and volatile so readers on other threads see the latest object.
     */
    public volatile GraphicsInfo graphicsInfo;

    /**
     * Checks three sources in turn: a Superuser.apk file, an su file in each PATH directory, then
     * a fixed list of common su directories. When PATH is unset it returns false at once, without
     * scanning the fixed list. For example, PATH "/sbin:/vendor/bin" probes /sbin/su and
     * /vendor/bin/su before the list.
     */
    public static boolean hasSuperuserBinary() {
        if (new File("/system/app/Superuser.apk").exists()) {
            return true;
        }

        final String pathEnv = System.getenv("PATH");
        if (pathEnv == null) {
            return false;
        }

        final String[] paths = pathEnv.split(":");
        return hasSuBinaryInPaths(paths) || hasSuBinaryInPaths(new String[]{"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"});
    }

    /**
     * Appends "su" to entries that end in a slash and "/su" to the rest, so "/system/xbin/" and
     * "/system/xbin" both probe /system/xbin/su. An empty entry, as in "a::b", probes "/su". It
     * returns on the first file found.
     */
    public static boolean hasSuBinaryInPaths(String[] paths) {
        for (final String path : paths) {
            boolean endsWithSeparator = path.endsWith("/");
            if (new File(endsWithSeparator ? path + "su" : path + "/su").exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Caches the application context's metrics on the first successful read. A missing context or
     * any Throwable leaves the field null, so the next call tries again.
     */
    public final DisplayMetrics getDisplayMetrics() {
        if (displayMetrics == null) {
            try {
                final Context appContext = MRGService.getAppContext();
                if (appContext != null) {
                    Context application = appContext.getApplicationContext();
                    if (application != null) {
                        displayMetrics = application.getResources().getDisplayMetrics();
                    }
                }
            } catch (Throwable th) {
                Log.e("MRGSDevice", "getDisplayMetrics exception " + th.getMessage(), th);
            }
        }
        return displayMetrics;
    }

// MRGSDevice methods

    @Override // MRGSDevice
    public final void getAdvertisingId(Context context, MRGSDevice.AdvertisingIdCallback callback) {
        // When the DispatchHolder already holds a non-empty id, a success notifier is posted at
        // once. Otherwise an AdvertisingIdFetcher reads the id on a background thread and posts
        // the outcome itself.
        MRGSLog.function();
        DispatchHolder dispatchHolder = DispatchHolder.getInstance();
        String id = dispatchHolder.getId();
        if (StringUtils.isNotEmpty(id)) {
            StringUtils.post(new AdvertisingIdSuccessNotifier(callback, id));
        } else {
            ThreadUtils.invokeInBackground(new AdvertisingIdFetcher(dispatchHolder, context, callback));
        }
    }

    /**
     * Returns whatever id the DispatchHolder holds right now, without starting a fetch as the
     * callback overload does.
     */
    @Override // MRGSDevice
    public final String getAdvertisingId() {
        MRGSLog.function();
        return DispatchHolder.getInstance().getId();
    }

    /**
     * Reads Settings.Secure "android_id" once. A null result is cached as "", so an unavailable id
     * is not requested again.
     */
    @Override // MRGSDevice
    public final String getAndroidId() {
        MRGSLog.function();
        if (this.androidId == null) {
            String androidId = Settings.Secure.getString(MRGService.getAppContext().getContentResolver(), "android_id");
            this.androidId = androidId;
            if (androidId == null) {
                this.androidId = "";
            }
        }
        return this.androidId;
    }

    /**
     * Pixel height from DisplayMetrics, cached once it is non-zero. getScreenHeight returns this
     * same figure, so both report the same metrics height.
     */
    @Override // MRGSDevice
    public final int getApplicationHeight() {
        MRGSLog.function();
        if (this.applicationHeight == 0 && getDisplayMetrics() != null) {
            this.applicationHeight = getDisplayMetrics().heightPixels;
        }
        return this.applicationHeight;
    }

    /**
     * Width counterpart of getApplicationHeight, with the same zero-as-unread caching.
     * getScreenWidth delegates here.
     */
    @Override // MRGSDevice
    public final int getApplicationWidth() {
        MRGSLog.function();
        if (this.applicationWidth == 0 && getDisplayMetrics() != null) {
            this.applicationWidth = getDisplayMetrics().widthPixels;
        }
        return this.applicationWidth;
    }

    @Override // MRGSDevice
    public final String getBuildSerial() {
        MRGSLog.function();
        return Build.SERIAL;
    }

    /**
     * Caches the SIM operator name. Failures are logged and a null name is stored as "", so a
     * failed lookup is not retried.
     */
    @Override // MRGSDevice
    public final String getCarrier() {
        MRGSLog.function();
        if (this.carrier == null) {

            try {
                this.carrier = ((TelephonyManager) MRGService.getAppContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
            } catch (Throwable th) { Log.e("MRGSDevice::getCarrier", "Throwable " + th.getMessage(), th); }

            if (this.carrier == null) {
                this.carrier = "";
            }
        }
        return this.carrier;
    }

    /**
     * Tries the network country, then the SIM country, then the default locale, each only when the
     * previous one is null or empty, and uppercases the result. For example, network "" and SIM
     * "fr" give "FR". Nothing is cached, so each call queries telephony again.
     */
    @Override // MRGSDevice
    public final String getCountry() {
        MRGSLog.function();
        String country = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) MRGService.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                country = telephonyManager.getNetworkCountryIso();
                if (country == null || country.length() < 1) {
                    country = telephonyManager.getSimCountryIso();
                }
            }
        } catch (Throwable th) { Log.e("MRGSDevice::getCountry", "Throwable " + th.getMessage(), th); }
        if ((country == null || country.length() < 1) && Locale.getDefault() != null) {
            country = Locale.getDefault().getCountry();
        }
        if (country != null) {
            return country.toUpperCase();
        }
        return "";
    }

    /**
     * With geo-IP data already loaded, a DispatchTask of type 5 delivers it on the UI thread.
     * Otherwise the callback joins the loader's pending list. Because the loading flag is tested
     * and set under that list's lock, concurrent callers queue behind one background load instead
     * of each starting their own.
     */
    @Override // MRGSDevice
    public final void getGeoIpInfo(BiConsumer biConsumer) {
        MRGSLog.function();
        KeyFetcher.checkNotNull(biConsumer, "callback cannot be null");
        GeoIpInfoLoader geoIpInfoLoader = GeoIpInfoLoader.instance;
        MRGSLog.function();
        if (geoIpInfoLoader.geoIpInfo != null) {
            ThreadUtils.runOnUiThread(new DispatchTask(5, geoIpInfoLoader, biConsumer));
            return;
        }
        synchronized (geoIpInfoLoader.pending) {
            geoIpInfoLoader.pending.add(biConsumer);
            if (!geoIpInfoLoader.loading) {
                geoIpInfoLoader.loading = true;
                ThreadUtils.invokeInBackground(new com.unity3d.services.core.properties.a_2(geoIpInfoLoader, 15));
            }
        }
    }

    /**
     * Queues a result handler in the service's pendingQueue unless an equal one is already there.
     * It then opens the system account chooser, limited to "com.google" accounts. The handler is
     * queued before the chooser starts, and the chooser's result returns to the activity with
     * request code 10012.
     */
    @Override // MRGSDevice
    public final void getGoogleAccountAsync(Activity context, MRGSGoogleAccountListener listener) {
        MRGSLog.function();
        final MRGServiceImpl service = (MRGServiceImpl) MRGService.getInstance();
        GoogleAccountResultHandler h = new GoogleAccountResultHandler(service, listener);
        synchronized (service.pendingQueue) {
            if (!service.pendingQueue.contains(h)) {
                service.pendingQueue.add(h);
            }
        }
        Intent intent = AccountManager.newChooseAccountIntent(
            null,           // selectedAccount
            null,           // allowableAccounts
            new String[] { "com.google" }, // allowableAccountTypes
            null,           // descriptionOverrideText
            null,           // addAccountAuthTokenType
            null,           // addAccountRequiredFeatures
            null            // addAccountOptions
        );
        context.startActivityForResult(intent, 10012);
    }

    /**
     * Non-blocking. The first call starts a DeviceProbeTask of type 1 and usually returns null, so
     * callers must ask again later to read the value.
     */
    @Override // MRGSDevice
    public final String getHwMemoryMax() {
        MRGSLog.function();
        if (this.hwMemoryMax == null && !this.hwMemoryMaxRequested) {
            this.hwMemoryMaxRequested = true;
            ThreadUtils.invokeInBackground(new DeviceProbeTask(this, 1));
        }
        return this.hwMemoryMax;
    }

    /**
     * Keeps only the last entry's total PSS, and one pid is requested. getTotalPss reports
     * kilobytes, so 153600 KB becomes 150 MB. The string is cached after the first call, so later
     * calls return that snapshot rather than current usage. "0" is cached when no ActivityManager
     * is available.
     */
    @Override // MRGSDevice
    public final String getHwMemoryUse() {
        MRGSLog.function();
        if (this.hwMemoryUse == null) {
            ActivityManager activityManager = (ActivityManager) (MRGService.getAppContext() != null ? MRGService.getAppContext().getSystemService(Context.ACTIVITY_SERVICE) : null);
            if (activityManager == null) {
                this.hwMemoryUse = "0";
            } else {
                Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(new int[] {android.os.Process.myPid()});
                int totalPssMb = 0;
                if (processMemoryInfo != null) {
                    for (Debug.MemoryInfo memoryInfo : processMemoryInfo) {
                        totalPssMb = memoryInfo.getTotalPss() / 1024;
                    }
                }
                this.hwMemoryUse = com.mbridge.msdk.video.bt.component.e_2.f(totalPssMb, "");
            }
        }
        return this.hwMemoryUse;
    }

    @Override // MRGSDevice
    public final String getLanguage() {
        MRGSLog.function();
        return Locale.getDefault().getLanguage();
    }

    /**
     * Caches the uppercased Wi-Fi MAC only on success. A missing service, null connection info or
     * null address ends in "" without caching, so later calls try again.
     */
    @Override // MRGSDevice
    public final String getMacAddressWiFi() {
        MRGSLog.function();
        String cached = this.macAddressWiFi;
        if (cached != null) {
            return cached;
        }

        WifiManager wifiManager;
        try {
            wifiManager = (WifiManager) MRGService.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        } catch (Exception ex) {
            return "";
        }

        try {
            this.macAddressWiFi = wifiManager.getConnectionInfo().getMacAddress().toUpperCase();
            return this.macAddressWiFi;
        } catch (Exception ex) { return ""; }
    }

    /**
     * Hashes the address from getMacAddressWiFi with MD5, and caches the hex digest only for a
     * non-empty address.
     */
    @Override // MRGSDevice
    public final String getMacAddressWiFiMD5() {
        MRGSLog.function();
        if (macAddressWiFiMD5 == null) {
            String macAddressWiFi = getMacAddressWiFi();
            if (macAddressWiFi == null) {
                return macAddressWiFiMD5;
            } else if (macAddressWiFi.isEmpty()) {
                // An empty address is hashed but not cached, so a later lookup can succeed.
                return MrgsCrypto.md5Hex(macAddressWiFi);
            } else {
                macAddressWiFiMD5 = MrgsCrypto.md5Hex(macAddressWiFi);
                return macAddressWiFiMD5;
            }
        }
        return macAddressWiFiMD5;
    }

    /**
     * Manufacturer and model joined by a space, computed once and cached. getName returns the same
     * string.
     */
    @Override // MRGSDevice
    public final String getModel() {
        MRGSLog.function();
        if (this.model == null) {
            this.model = Build.MANUFACTURER + " " + Build.MODEL;
        }
        return this.model;
    }

    @Override // MRGSDevice
    public final String getName() {
        MRGSLog.function();
        return getModel();
    }

    /**
     * A cached id is delivered synchronously on the caller's thread, and a null application
     * context yields a null result. Otherwise the lookup is handed to StringUtils.execute with
     * this object, the context and the callback.
     */
    @Override // MRGSDevice
    public final void getOpenUDID(CallbackOpenUDID callbackOpenUDID) {
        MRGSLog.function();
        Log.d("MRGSDevice", "getOpenUDID, called with callback = [" + callbackOpenUDID + "]");
        String cached = this.openUdid;
        if (cached != null) {
            Log.d("MRGSDevice", "getOpenUDID, return cached result: " + cached);
            callbackOpenUDID.result(cached);
            return;
        }
        Context appContext = MRGService.getAppContext();
        if (appContext == null) {
            Log.e("MRGSDevice", "Could getOpenUDID because context is null");
            callbackOpenUDID.result(null);
            return;
        }
        StringUtils.execute(new com.moloco.sdk.internal.unity_bridge.internal.c_2(10, this, appContext, callbackOpenUDID));
    }

    @Override // MRGSDevice
    public final String getPlatform() {
        MRGSLog.function();
        return "Android";
    }

    // 2 = Wi-Fi or Ethernet, 1 = other connected network, 0 = offline
    @Override // MRGSDevice
    public final int getReachability() {
        // Checks every network, and the result is 2 once any connected network has type 1 or 9,
        // which are ConnectivityManager.TYPE_WIFI and TYPE_ETHERNET. For example, connected mobile
        // and Wi-Fi networks give 2, mobile alone gives 1, and no connected network gives 0.
        boolean connected = false;
        boolean onWifi = false;
        MRGSLog.function();
        ConnectivityManager connectivityManager = (ConnectivityManager) MRGService.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] allNetworks = connectivityManager.getAllNetworks();
        for (Network network : allNetworks) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            if (networkInfo != null && networkInfo.isConnected()) {
                int type = networkInfo.getType();
                onWifi = onWifi || type == 1 || type == 9;
                connected = true;
            }
        }
        if (connected) {
            if (onWifi) {
                return 2;
            }
            return 1;
        }
        return 0;
    }

    /**
     * Physical pixels per inch along X from DisplayMetrics, cached once non-zero like the size
     * getters.
     */
    @Override // MRGSDevice
    public final float getScreenDpiX() {
        MRGSLog.function();
        if (this.screenDpiX == 0.0f && getDisplayMetrics() != null) {
            this.screenDpiX = getDisplayMetrics().xdpi;
        }
        return this.screenDpiX;
    }

    @Override // MRGSDevice
    public final float getScreenDpiY() {
        MRGSLog.function();
        if (this.screenDpiY == 0.0f && getDisplayMetrics() != null) {
            this.screenDpiY = getDisplayMetrics().ydpi;
        }
        return this.screenDpiY;
    }

    @Override // MRGSDevice
    public final int getScreenHeight() {
        MRGSLog.function();
        return getApplicationHeight();
    }

    /**
     * Font scaling factor from DisplayMetrics, which stays zero until metrics are readable.
     */
    @Override // MRGSDevice
    public final float getScreenScaleDensity() {
        MRGSLog.function();
        if (this.screenScaleDensity == 0.0f && getDisplayMetrics() != null) {
            this.screenScaleDensity = getDisplayMetrics().scaledDensity;
        }
        return this.screenScaleDensity;
    }

    @Override // MRGSDevice
    public final int getScreenWidth() {
        MRGSLog.function();
        return getApplicationWidth();
    }

    /**
     * Fetches the OpenUDID first, and the DeviceInfoReporter wrapping the callback receives that
     * result.
     */
    @Override // MRGSDevice
    public final void getSendDictionary(MRGSDevice.Callback callback) {
        MRGSLog.function();
        getOpenUDID(new DeviceInfoReporter(this, callback));
    }

    /**
     * Estimates the bar as 25 density-independent pixels converted to pixels and rounded up,
     * rather than measuring it. Density 2.75 gives 68.75, returned as 69. It returns 0 when
     * metrics are unavailable.
     */
    @Override // MRGSDevice
    public final int getStatusBarHeight() {
        MRGSLog.function();
       if (getDisplayMetrics() != null) {
           return (int)Math.ceil(25.0F * (getDisplayMetrics()).density);
       }
        return 0;
    }

    @Override // MRGSDevice
    public final String getSystemName() {
        MRGSLog.function();
        return "Android";
    }

    @Override // MRGSDevice
    public final String getSystemVersion() {
        MRGSLog.function();
        return Build.VERSION.RELEASE;
    }

    /**
     * Gives the current UTC offset, daylight time included, in minutes, formatted as a sign,
     * two-digit hours and two-digit minutes. Abs is applied to each part separately: -210 minutes
     * gives hours -3 and remainder -30, printed as "-0330", while +330 gives "+0530".
     */
    @Override // MRGSDevice
    public final String getTimeZone() {
        MRGSLog.function();
        int offset = TimeZone.getDefault().getOffset(new Date().getTime()) / 1000 / 60;
        return String.format(Locale.ENGLISH, "%s%02d%02d", new Object[]{offset >= 0 ? "+" : "-", Integer.valueOf(Math.abs(offset / 60)), Integer.valueOf(Math.abs(offset % 60))});
    }

    /**
     * Same pattern as the callback getAdvertisingId, using TaggedHolder. A known non-empty id is
     * posted through VendorIdCallbackTask, and otherwise a VendorIdTask fetches it on a background
     * thread.
     */
    @Override // MRGSDevice
    public final void getVendorId(Context context, OnVendorIdCallback callback) {
        MRGSLog.function();
        TaggedHolder taggedHolder = TaggedHolder.getInstance();
        String id = taggedHolder.getId();
        if (StringUtils.isNotEmpty(id)) {
            StringUtils.post(new VendorIdCallbackTask(callback, id));
        } else {
            ThreadUtils.invokeInBackground(new VendorIdTask(taggedHolder, context, callback));
        }
    }

    @Override // MRGSDevice
    public final boolean hasVendorId() {
        MRGSLog.function();
        return TaggedHolder.getInstance().hasId();
    }

    @Override // MRGSDevice
    public final boolean isAdvertisingIdSet() {
        MRGSLog.function();
        return DispatchHolder.getInstance().hasId();
    }

    /**
     * Non-blocking. The first call stores FALSE, starts a DeviceProbeTask of type 0 and returns
     * false. Later calls return whatever the field holds at that time.
     */
    @Override // MRGSDevice
    public final boolean isRooted() {
        MRGSLog.function();
        if (this.rooted == null) {
            this.rooted = Boolean.FALSE;
            ThreadUtils.invokeInBackground(new DeviceProbeTask(this, 0));
        }
        return this.rooted;
    }

    /**
     * Once rooted is non-null, the consumer runs synchronously on the caller's thread. Because
     * isRooted sets FALSE before its probe ends, a call made in the meantime receives that
     * provisional false. Otherwise a DispatchTask of type 4 runs in the background.
     */
    @Override // MRGSDevice
    public final void isRootedAsync(Consumer consumer) {
        MRGSLog.function();
        if (this.rooted != null) {
            consumer.accept(rooted);
        } else {
            ThreadUtils.invokeInBackground(new DispatchTask(4, this, consumer));
        }
    }

    /**
     * Opens the system settings screen for this app, addressed by a "package:" URI built from the
     * context's package name.
     */
    @Override // MRGSDevice
    public final void openApplicationDetailsSettings(Context context) {
        MRGSLog.function();
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // A new task is needed when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Posts an AdvertisingIdNotifier right away when advertisingIdReady is set. Otherwise an
     * AdvertisingIdRetriever runs in the background with this object and the callback.
     */
    @Override // MRGSDevice
    public final void retrieveGoogleAdvertisingId(AdvertisingIdCallback callback) {
        MRGSLog.function();
        if (advertisingIdReady) {
            StringUtils.post(new AdvertisingIdNotifier(this, callback));
        } else {
            ThreadUtils.invokeInBackground(new AdvertisingIdRetriever(this, callback));
        }
    }

    @Override
    public final void setGraphicsInfo(GraphicsInfo graphicsInfo) {
        this.graphicsInfo = graphicsInfo;
    }
}
