/*
 * Gathers device advertising identifiers and a user agent, caching costly checks in static fields.
 * collectAdvertisingInfo probes Google services, then Huawei services, then Amazon, and puts each
 * id and tracking flag it can read into a map; a Throwable from any probe is logged, and that key
 * is left out. The Google and Huawei availability checks run once under the class lock, and their
 * result, including false after an error, is kept for the process. The id getters turn null and
 * any value in AdvertisingProvider.invalidIds into null or false.
 */
package app.device;

import android.content.Context;
import android.webkit.WebSettings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.huawei.hms.api.HuaweiApiAvailability;

import advertising.AdInfo2;
import app.bridge.AdvertisingInfo;
import app.bridge.AdvertisingProvider;
import app.bridge.DispatchHolder;
import app.bridge.TaggedHolder;
import advertising.AmazonAdvertisingProvider;
import advertising.GoogleAdInfo;
import advertising.GoogleAdvertisingProvider;
import advertising.HuaweiAdInfo;
import advertising.HuaweiAdvertisingProvider;
import optional.Optional;
import platform.AndroidPlatformProvider;
import platform.HuaweiPlatformProvider;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;

import java.util.HashMap;

public abstract class DeviceIds {

    /**
     * Cached user agent. It stays EMPTY until a lookup yields a value, and once present it is
     * returned without locking.
     */
    public static Optional userAgent = Optional.EMPTY;
    /**
     * Counts user-agent lookups. After three, getUserAgent stops trying even if every result was
     * empty. The count is re-checked under the class lock before each attempt.
     */
    public static int userAgentAttempts = 0;

    /**
     * Null means not checked yet, then true or false for the rest of the process. It is volatile
     * so that the unlocked first read sees a value written under the lock.
     */
    public static volatile Boolean gmsAvailable = null;
    /**
     * Same tri-state cache as gmsAvailable, filled by isHuaweiServicesAvailable.
     */
    public static volatile Boolean hmsAvailable = null;
    public static boolean initialized = false;


    /**
     * Builds a new map on each call. deviceHasGms and deviceHasHms are always present. gaid,
     * gaidLatStatus, appSetId, oaid, oaidLatStatus, odid, amazonAdvertisingId and amazonLatStatus
     * appear only when the matching provider reports itself available and returns info.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static HashMap collectAdvertisingInfo() {
        HashMap result = new HashMap<>();
        Boolean gms = gmsAvailable;
        // Double-checked locking: the re-read under the lock stops two threads from both querying
        // Google Play services.
        if (gms == null) {
            synchronized (DeviceIds.class) {
                gms = gmsAvailable;
                if (gms == null) {
                    try {
                        Context appContext = MRGService.getAppContext();
                        // Any status but ConnectionResult.SUCCESS counts as no GMS.
                        gms = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext) == ConnectionResult.SUCCESS;
                        gmsAvailable = gms;
                    } catch (Throwable e) {
                        // An exception is also cached as false, so a failed check is never retried
                        // in this process.
                        gms = false;
                        gmsAvailable = false;
                        MRGSLog.warning("Couldn't check Google services on this device, cause: " + e);
                    }
                }
            }
        }
        boolean isGmsDevice = gms;
        result.put("deviceHasGms", isGmsDevice);
        // The Google ad id and app set id are read only when GMS is present. For example, on a
        // device without GMS the map holds deviceHasGms=false and no gaid or appSetId keys.
        if (isGmsDevice) {
            boolean isGaidAvailable = false;
            try {
                Context appContext = MRGService.getAppContext();
                // Availability is checked before fetching. Each step has its own try, so a failure
                // in one lookup does not stop the later ones.
                isGaidAvailable = ((GoogleAdvertisingProvider) GoogleAdvertisingProvider.getInstance()).isAvailable(appContext);
            } catch (Throwable e) {
                MRGSLog.error("isGaidAvailable", e);
            }

            if (isGaidAvailable) {
                AdvertisingInfo gaid = null;
                try {
                    Context appContext = MRGService.getAppContext();
                    gaid = ((GoogleAdvertisingProvider) GoogleAdvertisingProvider.getInstance()).getAdvertisingInfo(appContext);
                } catch (Throwable e) {
                    MRGSLog.error("getGaidInfo failed", e);
                }
                if (gaid != null) {
                    // The result is read as GoogleAdInfo to reach its limitAdTracking flag, which
                    // is stored next to the id.
                    GoogleAdInfo gaidInfo = (GoogleAdInfo) gaid;
                    result.put("gaid", gaidInfo.getId());
                    result.put("gaidLatStatus", gaidInfo.limitAdTracking);
                }
            }

            // ASID AD
            boolean isAsidAvailable = false;
            try {
                Context appContext = MRGService.getAppContext();
                isAsidAvailable = AndroidPlatformProvider.getInstance().isAvailable(appContext);
            } catch (Throwable e) {
                MRGSLog.error("isAsidAvailable", e);
            }

            // The app set id comes from AndroidPlatformProvider and is stored without a tracking
            // flag.
            if (isAsidAvailable) {
                AdvertisingInfo asid = null;
                try {
                    Context appContext = MRGService.getAppContext();
                    asid = AndroidPlatformProvider.getInstance().getAdvertisingInfo(appContext);
                } catch (Throwable e) {
                    MRGSLog.error("getAsidInfo", e);
                }
                if (asid != null) {
                    result.put("appSetId", asid.getId());
                }
            }
        }

        // The Huawei checks run whatever the Google result was, so a device can report both
        // deviceHasGms and deviceHasHms as true.
        boolean isHmsDevice = isHuaweiServicesAvailable();
        result.put("deviceHasHms", isHmsDevice);
        if (isHmsDevice) {
            boolean isOaidAvailable = false;
            try {
                Context appContext = MRGService.getAppContext();
                isOaidAvailable = ((HuaweiAdvertisingProvider) HuaweiAdvertisingProvider.getInstance()).isAvailable(appContext);
            } catch (Throwable e) {
                MRGSLog.error("isOaidAvailable", e);
            }

            // Same pattern as Google: the oaid and its limitAdTracking flag come from
            // HuaweiAdInfo, then the odid comes from HuaweiPlatformProvider.
            if (isOaidAvailable) {
                AdvertisingInfo oaid = null;
                try {
                    Context appContext = MRGService.getAppContext();
                    oaid = ((HuaweiAdvertisingProvider) HuaweiAdvertisingProvider.getInstance()).getAdvertisingInfo(appContext);
                } catch (Throwable e) {
                    MRGSLog.error("getOaidInfo", e);
                }
                if (oaid != null) {
                    HuaweiAdInfo oaidInfo = (HuaweiAdInfo) oaid;
                    result.put("oaid", oaidInfo.getId());
                    result.put("oaidLatStatus", oaidInfo.limitAdTracking);
                }
            }

            // ODID AD
            boolean isOdidAvailable = false;
            try {
                Context appContext = MRGService.getAppContext();
                isOdidAvailable = HuaweiPlatformProvider.getInstance().isAvailable(appContext);
            } catch (Throwable e) {
                MRGSLog.error("isOdidAvailable(", e);
            }

            if (isOdidAvailable) {
                AdvertisingInfo odid = null;
                try {
                    Context appContext = MRGService.getAppContext();
                    odid = HuaweiPlatformProvider.getInstance().getAdvertisingInfo(appContext);
                } catch (Throwable e) {
                    MRGSLog.error("etOdidInfo", e);
                }
                if (odid != null) {
                    result.put("odid", odid.getId());
                }
            }
        }

        // AmazonAD AD
        boolean isAfidAvailable = false;
        // Amazon is probed on every device, with no services gate. Its values come from the id and
        // limitAdTrackingEnabled fields of AdInfo2.
        try {
            Context appContext = MRGService.getAppContext();
            isAfidAvailable = AmazonAdvertisingProvider.INSTANCE.isAvailable(appContext);
        } catch (Throwable e) {
            MRGSLog.error("isAfidAvailable failed", e);
        }

        if (isAfidAvailable) {
            AdvertisingInfo afid = null;
            try {
                Context appContext = MRGService.getAppContext();
                afid = AmazonAdvertisingProvider.INSTANCE.getAdvertisingInfo(appContext);
            } catch (Throwable e) {
                MRGSLog.error("getAfidInfo", e);
            }
            if (afid != null) {
                AdInfo2 afidInfo = (AdInfo2) afid;
                result.put("amazonAdvertisingId", afidInfo.id);
                result.put("amazonLatStatus", afidInfo.limitAdTrackingEnabled);
            }
        }

        return result;
    }

    /**
     * Reads the id from DispatchHolder and returns null both for a missing id and for any value in
     * AdvertisingProvider.invalidIds, so callers get either a usable id or null.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static String getAdvertisingId() {
        String id = DispatchHolder.getInstance().getId();
        return id == null || AdvertisingProvider.invalidIds.contains(id) ? null : id;
    }

    /**
     * Returns the cache without locking once a value is present, after three attempts, or when
     * context is null. A null context does not use up an attempt.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static Optional getUserAgent(Context context) {
        Optional result = userAgent;
        if (result.isPresent() || userAgentAttempts >= 3 || context == null) {
            return result;
        }

        synchronized (DeviceIds.class) {
            result = userAgent;
            // Re-checked under the lock so that concurrent callers don't each spend an attempt.
            // Each lookup that yields no value uses one attempt; after the third, calls return the
            // cached result without trying again.
            if (!result.isPresent() && userAgentAttempts < 3) {
                ++userAgentAttempts;

                try {
                    result = Optional.ofNullable(WebSettings.getDefaultUserAgent(context));
                    userAgent = result;
                } catch (Throwable e) {
                    MRGSLog.vp("DeviceUtils#getUserAgent exception: " + e);
                    result = Optional.ofNullable(System.getProperty("http.agent"));
                    userAgent = result;
                }
            }

            return result;
        }
    }

    /**
     * Same filtering as getAdvertisingId, but the id comes from TaggedHolder.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static String getSecondaryAdvertisingId() {
        String id = TaggedHolder.getInstance().getId();
        return id == null || AdvertisingProvider.invalidIds.contains(id) ? null : id;
    }
    /**
     * True exactly when getAdvertisingId would return non-null; it repeats the lookup instead of
     * calling that method.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static boolean hasAdvertisingId() {
        String id = DispatchHolder.getInstance().getId();
        return id != null && !AdvertisingProvider.invalidIds.contains(id);
    }

    /**
     * Caches the Huawei mobile services check in hmsAvailable, in the same way as the Google
     * check. Status code 0 means available; any other code, or an exception, is stored as false
     * and never rechecked.
     */
    public static boolean isHuaweiServicesAvailable() {
        Boolean result = hmsAvailable;
        if (result == null) {
            synchronized (DeviceIds.class) {
                result = hmsAvailable;
                if (result == null) {
                    try {
                        Context appContext = MRGService.getAppContext();
                        int check = HuaweiApiAvailability.getInstance()
                            .isHuaweiMobileServicesAvailable(appContext);
                        result = (check == 0);
                        hmsAvailable = result;
                    } catch (Throwable e) {
                        result = false;
                        hmsAvailable = false;
                        MRGSLog.warning("Couldn't check Huawei services on this device, cause: " + e);
                    }
                }
            }
        }
        return result;
    }

    /**
     * True exactly when getSecondaryAdvertisingId would return non-null.
     */
    @SuppressWarnings({"WeakerAccess", "BooleanMethodIsAlwaysInverted"})
    public static boolean hasSecondaryAdvertisingId() {
        String id = TaggedHolder.getInstance().getId();
        return id != null && !AdvertisingProvider.invalidIds.contains(id);
    }
}
