/*
 * Gives one shared provider for the Google advertising ID and caches, per instance, whether Google
 * Play services can supply it and the fetched ID info. getInstance, isAvailable and
 * getAdvertisingInfo each do a volatile read, then re-check under a lock, so the work runs once
 * and later calls skip the lock. Availability is cached even when false; info is stored only after
 * a fetch succeeds. getId and hasId never fetch and only read cached info.
 */
package advertising;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import app.bridge.AdvertisingInfo;
import app.bridge.AdvertisingProvider;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.ReflectionUtils;

import java.io.IOException;

public final class GoogleAdvertisingProvider implements AdvertisingProvider {
    /**
     * Volatile so a thread taking the unlocked fast path in getInstance sees a fully built
     * provider.
     */
    public static volatile GoogleAdvertisingProvider instance = null;
    public volatile GoogleAdInfo info;
    public volatile Boolean available;

    public static AdvertisingProvider getInstance() {
        GoogleAdvertisingProvider provider = instance;
        if (provider == null) {
            synchronized (GoogleAdvertisingProvider.class) {
                provider = instance;
                if (provider == null) {
                    provider = new GoogleAdvertisingProvider();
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
        // A null Boolean means not yet checked.
        Boolean available = this.available;
        if (available == null) {
            synchronized (this) {
                available = this.available;
                if (available == null) {
                    try {
                        availability = false;
                        // Checking the class first makes builds without the identifier library
                        // report false instead of failing; any Throwable is logged and cached as
                        // false, so the check never reruns.
                        if (ReflectionUtils.classExists("com.google.android.gms.ads.identifier.AdvertisingIdClient")) {
                            availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
                        }
                        available = availability;
                        this.available = available;
                    } catch (Throwable e) {
                        MRGSLog.warning("GAID is not available: cause: " + e);
                        available = Boolean.FALSE;
                        this.available = available;
                    }
                }
            }
        }
        return available;
    }

    @Override
    public AdvertisingInfo getAdvertisingInfo(Context context) throws GooglePlayServicesNotAvailableException,
            GooglePlayServicesRepairableException, IOException {
        MRGSLog.function();
        GoogleAdInfo info = this.info;
        if (info == null) {
            synchronized (this) {
                info = this.info;
                if (info == null) {
                    // This blocking fetch runs while holding the instance lock, so concurrent
                    // callers wait; if it throws, nothing is cached and the next call tries again.
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    info = new GoogleAdInfo(idInfo);
                    this.info = info;
                }
            }
        }
        return info;
    }

    @Override
    public String getId() {
        // Returns null until getAdvertisingInfo has succeeded; within this class info only goes
        // from null to a value, so reading the field twice is consistent.
        return this.info != null ? this.info.getId() : null;
    }

    @Override
    public boolean hasId() {
        boolean hasId = false;
        GoogleAdInfo info = this.info;
        if (info != null) {
            hasId = info.getId() != null;
        }
        return hasId;
    }
}
