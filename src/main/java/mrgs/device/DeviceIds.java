/*
 * Collects device identifiers and environment facts: which mobile service frameworks are present,
 * the advertising ids each helper can return, the WebView user agent, and test-device status.
 * Service availability is checked once and cached in volatile static fields, using double-checked
 * locking on the class monitor. collectAdIdentifiers relies on those caches and puts a value in
 * its map only when it was both available and fetched without error. Every helper call is wrapped
 * in a catch of Throwable, so a missing or failing service leaves a key absent instead of raising
 * an exception.
 */
package mrgs.device;

import android.content.Context;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.huawei.hms.api.HuaweiApiAvailability;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;

import java.util.HashMap;

import app.openudid.AdIdProvider;
import app.openudid.AdvertisingIdProvider;
import app.openudid.OaidProvider;
import adid.GoogleAdIdProvider;
import adid.HuaweiAdIdProvider;
import common.LoadCallback;
import advertising.AmazonAdIdHelper;
import advertising.GaidHelper;
import advertising.OaidHelper;

import static androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP;

@RestrictTo(LIBRARY_GROUP)
public final class DeviceIds {

    /**
     * Counts user agent lookups made under the lock; getUserAgent stops trying after 3.
     */
    public static int userAgentAttempts = 0;
    public static LoadCallback<String> userAgent = (LoadCallback<String>) LoadCallback.EMPTY;
    public static boolean amazonChecked;

    /**
     * null means not yet checked. Once set to TRUE or FALSE, including FALSE after a failed check,
     * the value is never recomputed.
     */
    public static volatile Boolean cachedGmsAvailable = null;
    public static volatile Boolean cachedHmsAvailable = null;

    /**
     * Must run off the main thread. The raw map mixes Boolean and String values. deviceHasGms and
     * deviceHasHms are always present, while each id key appears only when its availability check
     * returned true and its info call returned a non-null object.
     */
    @NonNull
    @WorkerThread
    public static HashMap collectAdIdentifiers() {
        HashMap result = new HashMap();
        Boolean available = cachedGmsAvailable;
        if (available == null) {
            // The second read under the lock stops two threads that both saw null from both
            // querying the service.
            synchronized (DeviceIds.class) {
                available = cachedGmsAvailable;
                if (available == null) {
                    try {
                        Context context = MRGService.getAppContext();
                        available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
                        cachedGmsAvailable = available;
                    } catch (Throwable e) {
                        available = Boolean.FALSE;
                        cachedGmsAvailable = available;
                        MRGSLog.warning("Couldn't check Google services on this device, cause: " + e);
                    }
                }
            }
        }
        boolean deviceHasGms = available;
        result.put("deviceHasGms", deviceHasGms);
        // The gaid and appSetId lookups run only when Google services are reported. Each check and
        // fetch fails independently, so a working gaid lookup still adds its keys when the
        // appSetId check throws.
        if (deviceHasGms) {
            boolean gaidAvailable;
            try {
                gaidAvailable = GaidHelper.getInstance().isGaidAvailable(MRGService.getAppContext());
            } catch (Throwable e) {
                MRGSLog.error("isGaidAvailable", e);
                gaidAvailable = false;
            }
            if (gaidAvailable) {
                AdIdProvider.AdIdInfo gaid = null;
                try {
                    gaid = GaidHelper.getInstance().getGaidInfo(MRGService.getAppContext());
                } catch (Throwable e) {
                    MRGSLog.error("getGaidInfo failed", e);
                }
                if (gaid != null) {
                    result.put("gaid", gaid.getId());
                    result.put("gaidLatStatus", gaid.isLimitAdTrackingEnabled());
                }
            }
            boolean asidAvailable;
            try {
                asidAvailable = GoogleAdIdProvider.getInstance().isAsidAvailable(MRGService.getAppContext());
            } catch (Throwable e) {
                MRGSLog.error("isAsidAvailable", e);
                asidAvailable = false;
            }
            if (asidAvailable) {
                AdIdProvider.AdIdInfo asid = null;
                try {
                    asid = GoogleAdIdProvider.getInstance().getAsidInfo(MRGService.getAppContext());
                } catch (Throwable e) {
                    MRGSLog.error("getAsidInfo", e);
                }
                if (asid != null) {
                    result.put("appSetId", asid.getId());
                }
            }
        }

        // Uses the shared cached check, so the Huawei query happens at most once across all
        // callers of isHmsAvailable.
        boolean deviceHasHms = isHmsAvailable();
        result.put("deviceHasHms", deviceHasHms);
        if (deviceHasHms) {
            boolean oaidAvailable;
            try {
                oaidAvailable = OaidHelper.getInstance().isOaidAvailable(MRGService.getAppContext());
            } catch (Throwable e) {
                MRGSLog.error("isOaidAvailable", e);
                oaidAvailable = false;
            }
            if (oaidAvailable) {
                AdIdProvider.AdIdInfo oaid = null;
                try {
                    oaid = OaidHelper.getInstance().getOaidInfo(MRGService.getAppContext());
                } catch (Throwable e) {
                    MRGSLog.error("getOaidInfo", e);
                }
                if (oaid != null) {
                    result.put("oaid", oaid.getId());
                    result.put("oaidLatStatus", oaid.isLimitAdTrackingEnabled());
                }
            }
            boolean odidAvailable;
            try {
                odidAvailable = HuaweiAdIdProvider.getInstance().isOdidAvailable(MRGService.getAppContext());
            } catch (Throwable e) {
                MRGSLog.error("isOdidAvailable(", e);
                odidAvailable = false;
            }
            if (odidAvailable) {
                AdIdProvider.AdIdInfo odid = null;
                try {
                    odid = HuaweiAdIdProvider.getInstance().getOdidInfo(MRGService.getAppContext());
                } catch (Throwable e) {
                    MRGSLog.error("etOdidInfo", e);
                }
                if (odid != null) {
                    result.put("odid", odid.getId());
                }
            }
        }
        // Runs on every call, independent of both service checks above. It starts as false, so a
        // throwing check leaves the amazon keys out.
        boolean afidAvailable = false;
        try {
            afidAvailable = AmazonAdIdHelper.INSTANCE.isAfidAvailable(MRGService.getAppContext());
        } catch (Throwable e) {
            MRGSLog.error("isAfidAvailable failed", e);
        }
        if (afidAvailable) {
            AdIdProvider.AdIdInfo afid = null;
            try {
                afid = AmazonAdIdHelper.INSTANCE.getAfidInfo(MRGService.getAppContext());
            } catch (Throwable e) {
                MRGSLog.error("getAfidInfo", e);
            }
            if (afid != null) {
                result.put("amazonAdvertisingId", afid.getId());
                result.put("amazonLatStatus", afid.isLimitAdTrackingEnabled());
            }
        }

        return result;
    }

    /**
     * Returns the cached user agent, making at most 3 lookup attempts in total while the stored
     * value is not present. A null context skips the lookup and uses no attempt. For example, if
     * three lookups each leave a value that is not present, a fourth call returns that stored
     * value without trying again.
     */
    @NonNull
    public static LoadCallback<String> getUserAgent(final Context context) {
        LoadCallback<String> result = userAgent;
        if (result.isPresent() || userAgentAttempts >= 3) {
            return result;
        }
        if (context != null) {
            synchronized (DeviceIds.class) {
                result = userAgent;
                if (!result.isPresent() && userAgentAttempts < 3) {
                    // The attempt is counted before the lookup, so a call that throws still uses
                    // one of the 3.
                    userAgentAttempts++;
                    try {
                        String ua = WebSettings.getDefaultUserAgent(context);
                        result = userAgent = LoadCallback.of(ua);
                    } catch (Throwable e) {
                        MRGSLog.vp("DeviceUtils#getUserAgent exception: " + e);
                        String ua = System.getProperty("http.agent");
                        result = userAgent = LoadCallback.of(ua);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Checks Huawei Mobile Services once, treating a result code of 0 as available and any throw
     * as unavailable. The answer is cached with the same double-checked locking as the Google
     * check in collectAdIdentifiers.
     */
    public static boolean isHmsAvailable() {
        Boolean available = cachedHmsAvailable;
        if (available == null) {
            synchronized (DeviceIds.class) {
                available = cachedHmsAvailable;
                if (available == null) {
                    try {
                        Context context = MRGService.getAppContext();
                        available = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) == 0;
                        cachedHmsAvailable = available;
                    } catch (Throwable e) {
                        available = Boolean.FALSE;
                        cachedHmsAvailable = available;
                        MRGSLog.warning("Couldn't check Huawei services on this device, cause: " + e);
                    }
                }
            }
        }
        return available;
    }

    /**
     * True when AdvertisingIdProvider has an id that is non-null and not listed in
     * AdIdProvider.INVALID_IDS. getAdvertisingId applies the same test and returns null exactly
     * where this returns false.
     */
    public static boolean hasAdvertisingId() {
        String id = AdvertisingIdProvider.getInstance().getId();
        return id != null && !AdIdProvider.INVALID_IDS.contains(id);
    }

    @Nullable
    public static String getAdvertisingId() {
        String id = AdvertisingIdProvider.getInstance().getId();
        if (id == null || AdIdProvider.INVALID_IDS.contains(id)) {
            id = null;
        }

        return id;
    }

    /**
     * Any Exception thrown while asking MRGService is reported as not a test device.
     */
    public static boolean isTestDevice() {
        try {
            return MRGService.getInstance().isTestDevice();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same test as hasAdvertisingId, applied to the id from OaidProvider; getOaid returns null
     * exactly when this is false.
     */
    public static boolean hasOaid() {
        String oaid = OaidProvider.getInstance().getId();
        return oaid != null && !AdIdProvider.INVALID_IDS.contains(oaid);
    }

    @Nullable
    public static String getOaid() {
        String id = OaidProvider.getInstance().getId();
        if (id == null || AdIdProvider.INVALID_IDS.contains(id)) {
            id = null;
        }

        return id;
    }
}
