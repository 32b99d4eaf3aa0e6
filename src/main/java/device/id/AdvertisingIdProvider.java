/*
 * Process-wide facade for the advertising identifier that forwards each IdProvider call to a
 * delegate chosen by init. init picks a NullIdProvider when advertising is disabled or the
 * platform is FACEBOOK_CLOUD, the HUAWEI provider for that platform, and the Google provider
 * otherwise. It then queues an AdvertisingIdUpdateTask on the thread pool to fetch the id in the
 * background. Until init has run, the delegate is null, so isAvailable reports false and getId
 * returns null.
 */
package device.id;

import android.content.Context;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSPlatform;

import advertisingid.GoogleAdvertisingIdProvider;
import advertisingid.HuaweiAdvertisingIdProvider;

import util.ThreadUtils;

public final class AdvertisingIdProvider implements IdProvider {

    public IdProvider delegate;

    public static AdvertisingIdProvider instance;

    @NonNull
    public static AdvertisingIdProvider getInstance() {
        // Double-checked locking: the first unsynchronized read skips the lock once the instance
        // exists, and the second read inside the lock stops two threads from each creating one.
        AdvertisingIdProvider tmp = instance;
        if (tmp == null) {
            synchronized (AdvertisingIdProvider.class) {
                tmp = instance;
                if (tmp == null) {
                    instance = tmp = new AdvertisingIdProvider();
                }
            }
        }
        return tmp;
    }

    /**
     * This method initialise instance of {@link AdvertisingIdProvider} and update advertising id.
     */
    public static void init(@NonNull MRGSPlatform platform, boolean doNotUseAdvertising) {
        MRGSLog.function();
        AdvertisingIdProvider advertisingIdProvider = getInstance();

        IdProvider delegate;
        if (doNotUseAdvertising) {
            delegate = new NullIdProvider();
        } else if (MRGSPlatform.HUAWEI == platform) {
            // Reuses the shared HUAWEI provider singleton, or creates it under its class lock with
            // the same double-checked pattern when it is absent.
            delegate = HuaweiAdvertisingIdProvider.instance;
            if (delegate == null) {
                synchronized (HuaweiAdvertisingIdProvider.class) {
                    delegate = HuaweiAdvertisingIdProvider.instance;
                    if (delegate == null) {
                        HuaweiAdvertisingIdProvider huaweiProvider = new HuaweiAdvertisingIdProvider();
                        delegate = huaweiProvider;
                        HuaweiAdvertisingIdProvider.instance = huaweiProvider;
                    }
                }
            }
        } else if (MRGSPlatform.FACEBOOK_CLOUD == platform) {
            delegate = new NullIdProvider();
        } else {
            delegate = GoogleAdvertisingIdProvider.instance;
            if (delegate == null) {
                synchronized (GoogleAdvertisingIdProvider.class) {
                    delegate = GoogleAdvertisingIdProvider.instance;
                    if (delegate == null) {
                        GoogleAdvertisingIdProvider googleProvider = new GoogleAdvertisingIdProvider();
                        delegate = googleProvider;
                        GoogleAdvertisingIdProvider.instance = googleProvider;
                    }
                }
            }
        }

        // The delegate is assigned before the update task is queued, so the task sees the newly
        // chosen delegate.
        advertisingIdProvider.delegate = delegate;

        //update advertising id and limit ad tracking flag
        AdvertisingIdUpdateTask updateTask = new AdvertisingIdUpdateTask(advertisingIdProvider);
        ThreadUtils.executeOnPool(updateTask);
    }

    @Override
    public final IdInfo getIdInfo(@NonNull Context context) throws Exception, NoClassDefFoundError {
        // The delegate is read without a null check, so init must have run before this is called.
        return delegate.getIdInfo(context);
    }

    @Override
    public final boolean isAvailable() {
        return delegate != null && delegate.isAvailable();
    }

    @Override
    public final String getId() {
        return delegate != null ? delegate.getId() : null;
    }
}
