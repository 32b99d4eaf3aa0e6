/*
 * Android implementation of the device-info API. It answers identifier, screen, memory, network,
 * locale and root-status queries, mostly by reading platform services through
 * MRGService.getAppContext() and caching the first result in public fields. Lookups that may
 * block, such as advertising ID, vendor ID, geo IP, total memory and the root check, run through
 * ThreadUtils.execute. Their results come back through callbacks, usually posted to the main
 * thread, or fill a field that a later call returns. The screen getters share one DisplayMetrics
 * from getDisplayMetrics and treat 0 as not yet read. getSendDictionary gathers most getters into
 * one map once the OpenUDID is known.
 */
package games.my.mrgs.internal;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.applovin.impl.w8_2;

import callbacks.GroupedCallback;
import app.tornerio.MrgsCrypto;
import mrgs.device.DeviceIds;
import core.ThreadUtils;
import app.openudid.AdIdProvider;
import app.openudid.NoOpConsumer;
import app.openudid.OaidProvider;
import tasks.DispatchRunnable;
import util.StringUtils;
import workers.GroupedTask;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSGeoIpInfo;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.utils.optional.BiConsumer;
import games.my.mrgs.utils.optional.Consumer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Класс предназначен для взаимодействия с устройством на платформе ОС Android.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class AndroidDevice extends MRGSDevice {

    /**
     * Written by AdvertisingIdTask on a worker thread and read by retrieveGoogleAdvertisingId on
     * any thread, hence volatile.
     */
    public volatile String googleAdvertisingId;

    /**
     * Получен ли Google Advertising ID
     */
    public volatile boolean advertisingIdReady;

    /**
     * Ширина экрана
     */
    public int cachedApplicationWidth;

    /**
     * Высота экрана
     */
    public int cachedApplicationHeight;

    /**
     * Плотность экрана
     */
    public float cachedScreenDpiX;

    /**
     * Плотность экрана
     */
    public float cachedScreenDpiY;

    /**
     * Плотность экрана
     */
    public float cachedScreenScaleDensity;

    /**
     * Cached by getDisplayMetrics on the first successful lookup; stays null while no application
     * context is available.
     */
    public DisplayMetrics displayMetrics;

    /**
     * Filled lazily by getAndroidId; it holds the empty string when the platform returned null, so
     * the lookup is not repeated.
     */
    public String androidId;

    /**
     * Является ли устройство рутованным
     */
    public volatile Boolean rooted;

    /**
     * MAC Address WiFi
     */
    public String macAddressWiFi;
    /**
     * Holds a hash only when getMacAddressWiFi returned a non-empty address.
     */
    public String macAddressWiFiMD5;

    /**
     * Carrier
     */
    public String carrier;

    /**
     * Model
     */
    public String model;

    /**
     * Set by the consumer in getOpenUDID once an ID arrives; while non-null, getOpenUDID answers
     * from it at once.
     */
    public volatile String openUDID;

    /**
     * Total RAM in megabytes as a decimal string, written by the worker that getHwMemoryMax
     * starts; null until that worker has finished.
     */
    public volatile String hwMemoryMax;

    /**
     * True while that worker runs, so repeated calls in the meantime do not start a second read of
     * /proc/meminfo.
     */
    public volatile boolean hwMemoryMaxLoading;

    /**
     * Proportional set size of this process in megabytes, computed on the first call and then
     * returned unchanged.
     */
    public volatile String hwMemoryUse;

    @Override
    public boolean hasVendorId() {
        MRGSLog.function();
        return OaidProvider.getInstance().hasId();
    }

    @Override
    public void getVendorId(@NonNull final Context context, @NonNull final OnVendorIdCallback callback) {
        MRGSLog.function();
        final OaidProvider provider = OaidProvider.getInstance();
        final String vendorId = provider.getId();

        // A cached non-empty ID is posted to the main thread rather than handed to the callback
        // directly.
        if (StringUtils.isNotEmpty(vendorId)) {
            util.ThreadUtils.postToMainThread(new VendorIdCachedNotifier(callback, vendorId));
            return;
        }

        // With no cached ID, VendorIdTask fetches it on a worker thread.
        ThreadUtils.execute(new VendorIdTask(provider, context, callback));
    }

    @Override
    public void getAdvertisingId(@NonNull final Context context, @NonNull final AdvertisingIdCallback callback) {
        MRGSLog.function();
        final AdIdProvider provider = AdIdProvider.getInstance();
        final String advertisingId = provider.getId();

        // Same pattern as getVendorId: a cached ID is posted, otherwise AdvertisingIdFetchTask
        // fetches it in the background.
        if (StringUtils.isNotEmpty(advertisingId)) {
            util.ThreadUtils.postToMainThread(new CachedAdvertisingIdNotifier(callback, advertisingId));
            return;
        }

        ThreadUtils.execute(new AdvertisingIdFetchTask(provider, context, callback));
    }

    @Override
    public boolean isAdvertisingIdSet() {
        MRGSLog.function();
        AdIdProvider provider = AdIdProvider.getInstance();
        return provider.hasId();
    }

    /**
     * Returns the device's advertising identifier.
     *
     * @return Advertising ID.
     */
    @Nullable
    @Override
    public String getAdvertisingId() {
        MRGSLog.function();
        // Returns whatever the provider holds right now, without starting a fetch.
        return AdIdProvider.getInstance().getId();
    }

    @AnyThread
    @Override
    public void retrieveGoogleAdvertisingId(@NonNull final AdvertisingIdCallback callback) {
        MRGSLog.function();
        // Once AdvertisingIdTask has stored a non-null ID, the answer comes from the field without
        // another fetch.
        if (advertisingIdReady) {
            util.ThreadUtils.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(googleAdvertisingId);
                }
            });
            return;
        }

        ThreadUtils.execute(new AdvertisingIdTask(this, callback));
    }

    @Nullable
    public DisplayMetrics getDisplayMetrics() {
        // Cached after the first non-null lookup. While it is null, each call retries, so calls
        // made before the app context exists return null, and any failure is only logged.
        if (displayMetrics == null) {
            try {
                Context ctx = MRGService.getAppContext();
                if (ctx != null) {
                    ctx = ctx.getApplicationContext();
                    if (ctx != null)
                        displayMetrics = ctx.getResources().getDisplayMetrics();
                }
            } catch (Throwable th) {
                Log.e("MRGSDevice", "getDisplayMetrics exception " + th.getMessage(), th);
            }
        }
        return displayMetrics;
    }

    @Override
    public String getAndroidId() {
        MRGSLog.function();
        if (androidId == null) {
            final Context context = MRGService.getAppContext();
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null from Settings is stored as the empty string so the lookup runs only once.
            if (androidId == null) {
                androidId = "";
            }
        }
        return androidId;
    }

    @Override
    public int getApplicationHeight() {
        MRGSLog.function();
        // 0 doubles as not yet read, so when metrics are unavailable the next call tries again.
        // The width and DPI getters below follow the same rule.
        if (cachedApplicationHeight == 0) {
            if (getDisplayMetrics() != null)
                cachedApplicationHeight = getDisplayMetrics().heightPixels;
        }
        return cachedApplicationHeight;
    }

    @Override
    public int getApplicationWidth() {
        MRGSLog.function();
        if (cachedApplicationWidth == 0) {
            if (getDisplayMetrics() != null)
                cachedApplicationWidth = getDisplayMetrics().widthPixels;
        }
        return cachedApplicationWidth;
    }

    @Override
    @NonNull
    public String getBuildSerial() {
        MRGSLog.function();
        return Build.SERIAL;
    }

    @Override
    public String getCarrier() {
        MRGSLog.function();
        // Any failure, including a missing telephony service, leaves carrier null. It then becomes
        // the empty string, which is cached, so a failed lookup is not retried.
        if (null == carrier) {
            try {
                final Context ctx = MRGService.getAppContext();
                carrier = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE))
                        .getSimOperatorName();
            } catch (Throwable th) {
                Log.e("MRGSDevice::getCarrier", "Throwable " + th.getMessage(), th);
            }
            if (null == carrier) {
                carrier = "";
            }
        }
        return carrier;
    }

    @Override
    public String getCountry() {
        MRGSLog.function();
        String country = "";
        try {
            final Context ctx = MRGService.getAppContext();
            TelephonyManager mTelephonyManager = (TelephonyManager)
                    ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephonyManager != null) {
                country = mTelephonyManager.getNetworkCountryIso();
                // Sources are tried in order: network country ISO, then SIM country ISO, then the
                // default locale's country.
                if (null == country || country.length() < 1) {
                    country = mTelephonyManager.getSimCountryIso();
                }
            }
        } catch (Throwable th) {
            Log.e("MRGSDevice::getCountry", "Throwable " + th.getMessage(), th);
        }

        // The locale fallback applies whether telephony was unavailable, threw, or returned two
        // empty codes; the result is upper-cased, e.g. "us" becomes "US".
        if ((null == country || country.length() < 1) && null != Locale.getDefault()) {
            country = Locale.getDefault().getCountry();
        }

        return null != country ? country.toUpperCase() : "";
    }

    @Override
    public void getGeoIpInfo(@NonNull BiConsumer<MRGSGeoIpInfo, MRGSError> callback) {
        MRGSLog.function();
        if (null == callback) {
            throw new NullPointerException("callback cannot be null");
        } else {
            GeoIpFetcher fetcher = GeoIpFetcher.instance;
            MRGSLog.function();
            // With info already cached, the callback is posted at once and nothing is queued.
            if (fetcher.cachedInfo != null) {
                ThreadUtils.post(new GroupedCallback(20, fetcher, callback));
            } else {
                // queue the callback and start loading once
                synchronized (fetcher.pendingCallbacks) {
                    fetcher.pendingCallbacks.add(callback);
                    // loading is read and set under the pendingCallbacks lock, so concurrent
                    // callers all queue their callbacks and only the first starts the fetch task.
                    if (!fetcher.loading) {
                        fetcher.loading = true;
                        ThreadUtils.execute(new GroupedTask(fetcher, 12));
                    }
                }
            }
        }
    }

    @Override
    public void getGoogleAccountAsync(Activity activity, MRGSGoogleAccountListener listener) {
        MRGSLog.function();
        // Below API level 24 the listener gets null at once and no chooser is shown.
        if (Build.VERSION.SDK_INT < 24) {
            listener.onGoogleAccountReceived(null);
            return;
        }

        MRGServiceImpl instance = (MRGServiceImpl) MRGService.getInstance();
        GoogleAccountResultHandler handler = new GoogleAccountResultHandler(instance, listener);
        // The handler is added to the service's items before the chooser starts; the contains
        // check skips adding one equal to a handler already there.
        synchronized (instance.items) {
            if (!instance.items.contains(handler)) {
                instance.items.add(handler);
            }
        }

        String[] arrayOfString = new String[1];
        arrayOfString[0] = "com.google";
        // The chooser lists only accounts of type "com.google" and is started for a result with
        // request code 10012.
        Intent localIntent = AccountManager.newChooseAccountIntent(null, null, arrayOfString, null,
                null, null, null);
        activity.startActivityForResult(localIntent, 10012);
    }

    @NonNull
    @Override
    public String getHwMemoryMax() {
        MRGSLog.function();
        // This call does not block: the first call starts a worker and returns null, and later
        // calls return the cached string once the worker has finished.
        if (hwMemoryMax == null && !hwMemoryMaxLoading) {
            hwMemoryMaxLoading = true;
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    long mb_memMaxRam = 0;
                    RandomAccessFile reader = null;
                    try {
                        reader = new RandomAccessFile("/proc/meminfo", "r");
                        long[] memory = new long[4];
                        for (int i = 0; i < 4; i++) {
                            final String load = reader.readLine();
                            // Each of the first four /proc/meminfo lines is parsed as a kB count,
                            // e.g. "MemTotal: 3921184 kB" gives 3921184, which becomes 3829 MB.
                            memory[i] = Long.parseLong(load.split(":")[1].replace("kB", "").trim());
                        }
                        mb_memMaxRam = memory[0] / 1024;
                        // The next three values are summed as free memory for the log only; the
                        // logged rate is the used share in percent, e.g. total 3829 and free 1000
                        // give 73.
                        long mb_memFree = (memory[1] + memory[2] + memory[3]) / 1024;
                        MRGSLog.d("total " + mb_memMaxRam + " free " + mb_memFree + " rate "
                                + ((int) (((float) (mb_memMaxRam - mb_memFree) / (float) mb_memMaxRam) * 100)));
                    } catch (Exception ex) {
                        Log.e("MRGService", ex.getMessage(), ex);
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException ex) {
                                Log.e("MRGService", ex.getMessage(), ex);
                            }
                        }
                        // This runs in finally, so a failed read still stores a value, "0" when
                        // parsing never reached the total, and clears the loading flag.
                        hwMemoryMax = "" + mb_memMaxRam;
                        hwMemoryMaxLoading = false;
                    }
                }
            });
        }
        return hwMemoryMax;
    }

    @Override
    public String getHwMemoryUse() {
        MRGSLog.function();
        if (hwMemoryUse == null) {
            // With no app context or activity service, "0" is cached as the answer.
            ActivityManager activityManager = (ActivityManager) (MRGService.getAppContext() != null ? MRGService.getAppContext().getSystemService(Context.ACTIVITY_SERVICE) : null);
            if (activityManager == null) {
                hwMemoryUse = "0";
            } else {
                final Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                int mb = 0;
                if (memInfo != null) {
                    final Debug.MemoryInfo[] arr = memInfo;
                    // Only one pid is requested, and the last entry's total PSS in kB is kept,
                    // divided down to MB, e.g. 153600 kB gives 150.
                    for (final Debug.MemoryInfo val : arr) {
                        mb = val.getTotalPss() / 1024;
                    }
                }
                hwMemoryUse = "" + mb;
            }
        }
        return hwMemoryUse;
    }

    @Override
    @NonNull
    public String getLanguage() {
        MRGSLog.function();
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getMacAddressWiFi() {
        MRGSLog.function();
        String address = "";
        try {
            // Any exception, including a null manager or null MAC, ends in the empty string and
            // leaves the cache null, so the next call tries again.
            if (macAddressWiFi == null) {
                WifiManager wifiMan = null;
                try {
                    Context ctx = MRGService.getAppContext();
                    wifiMan = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                } catch (Exception ex) {
                    return address;
                }
                WifiInfo wifiInf = wifiMan.getConnectionInfo();
                macAddressWiFi = wifiInf.getMacAddress().toUpperCase();
            }
            address = macAddressWiFi;
        } catch (Exception ignored) {
        }
        return address;
    }

    @Override
    public String getMacAddressWiFiMD5() {
        MRGSLog.function();
        if (macAddressWiFiMD5 == null) {
            String mac = getMacAddressWiFi();
            // getMacAddressWiFi never returns null, so an empty address is also hashed, but only a
            // non-empty address is cached.
            if (null != mac) {
                if (mac.isEmpty()) {
                    return MrgsCrypto.md5Hex(mac);
                }
                macAddressWiFiMD5 = MrgsCrypto.md5Hex(mac);
            }
        }
        return macAddressWiFiMD5;
    }

    @Override
    @NonNull
    public String getModel() {
        MRGSLog.function();
        if (model == null) {
            // Manufacturer and model joined by a space, computed once and then reused.
            model = Build.MANUFACTURER + " " + Build.MODEL;
        }
        return model;
    }

    @NonNull
    @Override
    public String getName() {
        MRGSLog.function();
        return getModel();
    }

    @Override
    public void getOpenUDID(final CallbackOpenUDID callback) {
        MRGSLog.function();
        Context context = null;
        Log.d("MRGSDevice", "getOpenUDID, called with callback = [" + callback + "]");
        // The callback runs synchronously when this object or the provider already holds an ID.
        if (openUDID != null) {
            Log.d("MRGSDevice", "getOpenUDID, return cached result: " + openUDID);
            callback.result(openUDID);
            return;
        }
        context = MRGService.getAppContext();
        if (null != context) {
            NoOpConsumer provider = NoOpConsumer.getInstance();

            Consumer<String> consumer = new Consumer<String>() {
                @Override
                public void accept(@NonNull String value) {
                    // Caching the value here lets later calls return without touching the
                    // provider.
                    openUDID = value;
                    callback.result(value);
                }
            };
            if (provider.cachedId != null) {
                consumer.accept(provider.cachedId);
            } else {
                boolean onMainThread = ThreadUtils.main.thread == Thread.currentThread();
                // Otherwise the provider's executor runs w8_2 with the consumer, a flag saying
                // whether the caller is on the main thread, and the context.
                provider.executor.submit(new w8_2(provider, consumer, onMainThread, context));
            }
        } else {
            Log.e("MRGSDevice", "Could getOpenUDID because context is null");
            // With no context, the callback receives null instead of an ID.
            callback.result(null);
        }
    }

    @Override
    @NonNull
    public String getPlatform() {
        MRGSLog.function();
        return "Android";
    }

    @Override
    public int getReachability() {
        MRGSLog.function();
        boolean connected = false;
        boolean wifi = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) MRGService.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = connectivityManager.getAllNetworks();
        // Any connected Wi-Fi or ethernet entry sets the wifi flag.
        for (Network network : networks) {
            NetworkInfo info = connectivityManager.getNetworkInfo(network);
            if (info != null && info.isConnected()) {
                connected = true;
                int type = info.getType();
                // 9 is ethernet
                wifi = wifi || ConnectivityManager.TYPE_WIFI == type
                        || 9 == type;
            }
        }

        // Result codes: 0 for no connected network, 2 when at least one connected network is Wi-Fi
        // or ethernet, and 1 for any other connected network.
        if (!connected) {
            return 0;
        } else {
            if (wifi) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    @Override
    public float getScreenDpiX() {
        MRGSLog.function();
        if (cachedScreenDpiX == 0) {
            if (getDisplayMetrics() != null)
                cachedScreenDpiX = getDisplayMetrics().xdpi;
        }
        return cachedScreenDpiX;
    }

    @Override
    public float getScreenDpiY() {
        MRGSLog.function();
        if (cachedScreenDpiY == 0) {
            if (getDisplayMetrics() != null)
                cachedScreenDpiY = getDisplayMetrics().ydpi;
        }
        return cachedScreenDpiY;
    }

    @Override
    public int getScreenHeight() {
        MRGSLog.function();
        // The screen size reported is the same display-metrics size used for the application size.
        return getApplicationHeight();
    }

    @Override
    public float getScreenScaleDensity() {
        MRGSLog.function();
        if (cachedScreenScaleDensity == 0) {
            if (getDisplayMetrics() != null)
                cachedScreenScaleDensity = getDisplayMetrics().scaledDensity;
        }
        return cachedScreenScaleDensity;
    }

    @Override
    public int getScreenWidth() {
        MRGSLog.function();
        return getApplicationWidth();
    }

    @Override
    public void getSendDictionary(@NonNull final Callback callback) {
        MRGSLog.function();
        // The map is built inside the OpenUDID callback, so the caller's callback runs only after
        // an OpenUDID (possibly null) arrives, on the thread that delivers it.
        getOpenUDID(new CallbackOpenUDID() {
            @Override
            public void result(String udid) {
                MRGSMap map = new MRGSMap();
                map.addObject("openUDID", udid);
                MRGSLog.function();
                map.addObject("udid", NoOpConsumer.getInstance().getUdid(MRGService.getAppContext()));
                if (DeviceIds.hasAdvertisingId()) {
                    map.addObject("advertisingIdentifier", DeviceIds.getAdvertisingId());
                }
                if (DeviceIds.hasOaid()) {
                    map.addObject("identifierForVendor", DeviceIds.getOaid());
                }
                map.addObject("language", getLanguage());
                map.addObject("country", getCountry());
                map.addObject("systemVersion", getSystemVersion());
                map.addObject("name", getName());
                map.addObject("model", getModel());
                map.addObject("localizedModel", getModel());
                map.addObject("systemName", getSystemName());
                // On the first call this may be null, since getHwMemoryMax has only just started
                // its background read.
                map.addObject("memoryMax", getHwMemoryMax());
                map.addObject("memoryUse", getHwMemoryUse());
                map.addObject("screenWidth", getScreenWidth());
                map.addObject("screenHeight", getScreenHeight());
                map.addObject("applicationWidth", getApplicationWidth());
                map.addObject("applicationHeight", getApplicationHeight());
                map.addObject("screenScale", (int) 1);
                map.addObject("scaleDensity", getScreenScaleDensity());
                map.addObject("screenDpiX", getScreenDpiX());
                map.addObject("screenDpiY", getScreenDpiY());
                map.addObject("currentTime", MrgsCrypto.unixTimestamp());
                map.addObject("timeZone", getTimeZone());
                map.addObject("platform", getPlatform());
                map.addObject("reachability", getReachability());
                map.addObject("carrier", getCarrier());
                // Boot time in wall-clock milliseconds: the current time minus the time elapsed
                // since boot.
                map.addObject("bootTime", System.currentTimeMillis() - SystemClock.elapsedRealtime());
                if (DeviceIds.isTestDevice2()) {
                    map.addObject("testDevice", 1);
                }
                // isRooted can return its provisional false while the background check is still
                // running.
                map.addObject("jailbreak", isRooted() ? "1" : "0");
                callback.callback(map);
            }
        });
    }

    /**
     * @return высоту статус бара в пикселях.
     */
    @Override
    public int getStatusBarHeight() {
        MRGSLog.function();
        int result = 0;
        if (getDisplayMetrics() != null) {
            // Estimated as 25 density-independent pixels rounded up, e.g. density 2.75 gives
            // ceil(68.75) = 69.
            int statusBarHeight = (int) Math.ceil(getDisplayMetrics().density * 25.0F);
            result = statusBarHeight;
        }
        return result;
    }

    /**
     * @return название ОС
     */
    @NonNull
    @Override
    public String getSystemName() {
        MRGSLog.function();
        return "Android";
    }

    /**
     * @return версию ОС
     */
    @NonNull
    @Override
    public String getSystemVersion() {
        MRGSLog.function();
        return Build.VERSION.RELEASE;
    }

    @NonNull
    @Override
    public String getTimeZone() {
        MRGSLog.function();
        // Offset in minutes at the current instant, including daylight saving, formatted as a sign
        // plus hhmm, e.g. -210 minutes gives "-0330" and 330 gives "+0530".
        final int offset = TimeZone.getDefault().getOffset(new Date().getTime()) / 1000 / 60;

        int absOffset = Math.abs(offset);

        final int hours = absOffset / 60;
        final String sign = offset >= 0 ? "+" : "-";
        return String.format(Locale.ENGLISH, "%s%02d%02d", sign, hours, absOffset % 60);
    }

    @Override
    public boolean isRooted() {
        MRGSLog.function();
        if (rooted == null) {
            // The first call stores FALSE and returns it at once. The worker may later set TRUE,
            // so only later calls can see a positive result.
            rooted = Boolean.FALSE;
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // known superuser app
                    if (new File("/system/app/Superuser.apk").exists()) {
                        rooted = Boolean.TRUE;
                    } else {
                        // check if su is present in PATH or in common locations
                        final String path = System.getenv("PATH");
                        // The fixed directory list is tried only when PATH is set.
                        if (null != path) {
                            if (hasSuBinaryIn(path.split(":"))) {
                                rooted = Boolean.TRUE;
                            } else if (hasSuBinaryIn(new String[]{"/sbin/", "/system/bin/", "/system/xbin/",
                                    "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/",
                                    "/system/bin/failsafe/", "/data/local/"})) {
                                rooted = Boolean.TRUE;
                            }
                        }
                    }
                }
            });
        }
        return rooted;
    }

    @Override
    public void isRootedAsync(@NonNull final Consumer<Boolean> callback) {
        MRGSLog.function();
        // Any earlier isRooted call leaves the field non-null, so the callback is answered from it
        // synchronously. Otherwise a DispatchRunnable with this device and the callback runs on a
        // worker.
        if (null != rooted) {
            callback.accept(rooted);
        } else {
            ThreadUtils.execute(new DispatchRunnable(6, this, callback));
        }
    }

    @Override
    public void openApplicationDetailsSettings(@NonNull Context context) {
        MRGSLog.function();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // NEW_TASK lets the settings screen start from a context that is not an activity, such as
        // the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Joins each directory with "su", adding a slash only when one is missing, e.g. both
     * "/system/bin" and "/system/bin/" test "/system/bin/su". It stops at the first hit and
     * returns false for an empty array.
     */
    public static boolean hasSuBinaryIn(final String[] whereIn) {
        for (final String where : whereIn) {
            String what = "su";
            if (!where.endsWith("/")) {
                what = "/" + what;
            }
            final String path = new StringBuilder().append(where).append(what).toString();
            final File f = new File(path);
            if (f.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the same checks in the same order as the worker in isRooted, but synchronously, and
     * returns the answer.
     */
    public static boolean hasSuBinary() {
        // known superuser app
        final File file = new File("/system/app/Superuser.apk");
        if (file.exists()) {
            return true;
        }

        String envPath = System.getenv("PATH");
        if (null != envPath) {
            final String[] paths = envPath.split(":");
            if (hasSuBinaryIn(paths)) {
                return true;
            }
            if (hasSuBinaryIn(new String[]{"/sbin/", "/system/bin/", "/system/xbin/",
                    "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/",
                    "/system/bin/failsafe/", "/data/local/"})) {
                return true;
            }
        }
        return false;
    }
}
