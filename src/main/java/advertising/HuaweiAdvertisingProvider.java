/*
 * Mirrors the Google provider for the Huawei advertising ID: one shared instance from getInstance,
 * and per-instance caching of availability and of the fetched info behind volatile double-checked
 * locking. Availability is decided once, true or false; info is stored only after a successful
 * fetch. getId and hasId read the cache and never fetch.
 */
package advertising;

import android.content.Context;

import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.huawei.hms.api.HuaweiApiAvailability;

import app.bridge.AdvertisingInfo;
import app.bridge.AdvertisingProvider;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.ReflectionUtils;

public final class HuaweiAdvertisingProvider implements AdvertisingProvider {
    /**
     * Volatile so the unlocked read in getInstance never sees a half-built provider.
     */
    public static volatile HuaweiAdvertisingProvider instance = null;
    public volatile HuaweiAdInfo info;
    public volatile Boolean available;

    public static AdvertisingProvider getInstance() {
        HuaweiAdvertisingProvider provider = instance;
        if (provider == null) {
            synchronized (HuaweiAdvertisingProvider.class) {
                provider = instance;
                if (provider == null) {
                    provider = new HuaweiAdvertisingProvider();
                    provider.info = null;
                    provider.available = null;
                    instance = provider;
                }
            }
        }
        return provider;
    }

    public final boolean isAvailable(Context context) {
        boolean availability;
        // null means availability has not been checked yet.
        Boolean available = this.available;
        if (available == null) {
            synchronized (this) {
                available = this.available;
                if (available == null) {
                    try {
                        availability = false;
                        // Without the identifier class the result stays false; the services check
                        // counts only a return of 0, and any Throwable here is logged and cached
                        // as false.
                        if (ReflectionUtils.classExists("com.huawei.hms.ads.identifier.AdvertisingIdClient")) {
                            availability = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) == 0;
                        }
                        available = availability;
                        this.available = available;
                    } catch (Throwable e) {
                        MRGSLog.warning("OAID is not available, cause: " + e);
                        available = Boolean.FALSE;
                        this.available = available;
                    }
                }
            }
        }
        return available;
    }

    @Override
    public AdvertisingInfo getAdvertisingInfo(Context context) throws java.io.IOException {
        MRGSLog.function();
        HuaweiAdInfo info = this.info;
        if (info == null) {
            synchronized (this) {
                info = this.info;
                if (info == null) {
                    // Holds the instance lock during the fetch; an IOException leaves info null so
                    // a later call retries.
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    info = new HuaweiAdInfo(idInfo);
                    this.info = info;
                }
            }
        }
        return info;
    }

    @Override
    public String getId() {
        return this.info != null ? this.info.getId() : null;
    }

    @Override
    public boolean hasId() {
        boolean hasId = false;
        HuaweiAdInfo info = this.info;
        if (info != null) {
            // False both before a successful fetch and when the fetched ID is null.
            hasId = info.getId() != null;
        }
        return hasId;
    }
}
