/*
 * Process-wide facade for the vendor id that works like AdvertisingIdProvider: init picks a
 * delegate, and each IdProvider call is forwarded to it. The ANDROID and HUAWEI platforms get
 * their own lazily created provider singletons, while a true doNotUseVendorId flag or any other
 * platform gets a NullIdProvider. init then queues a VendorIdUpdateTask on the thread pool; before
 * init, isAvailable is false and getId is null.
 */
package device.id;

import android.content.Context;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSPlatform;

import vendorid.AndroidVendorIdProvider;
import vendorid.HuaweiVendorIdProvider;

import util.ThreadUtils;

public final class VendorIdProvider implements IdProvider {

    public IdProvider delegate;

    public static VendorIdProvider instance;

    @NonNull
    public static VendorIdProvider getInstance() {
        // Double-checked locking creates a single instance, and the lock is taken only while the
        // field is still null.
        VendorIdProvider tmp = instance;
        if (tmp == null) {
            synchronized (VendorIdProvider.class) {
                tmp = instance;
                if (tmp == null) {
                    instance = tmp = new VendorIdProvider();
                }
            }
        }
        return tmp;
    }

    /**
     * This method initialise instance of {@link VendorIdProvider} and update vendor id.
     */
    public static void init(@NonNull MRGSPlatform platform, boolean doNotUseVendorId) {
        MRGSLog.function();
        VendorIdProvider advertisingIdProvider = getInstance();

        IdProvider delegate;
        if (doNotUseVendorId) {
            delegate = new NullIdProvider();
        } else if (MRGSPlatform.ANDROID == platform) {
            // The platform provider singleton is reused, or created under its class lock, so
            // repeated init calls share one instance.
            delegate = AndroidVendorIdProvider.instance;
            if (delegate == null) {
                synchronized (AndroidVendorIdProvider.class) {
                    delegate = AndroidVendorIdProvider.instance;
                    if (delegate == null) {
                        AndroidVendorIdProvider androidProvider = new AndroidVendorIdProvider();
                        delegate = androidProvider;
                        AndroidVendorIdProvider.instance = androidProvider;
                    }
                }
            }
        } else if (MRGSPlatform.HUAWEI == platform) {
            delegate = HuaweiVendorIdProvider.instance;
            if (delegate == null) {
                synchronized (HuaweiVendorIdProvider.class) {
                    delegate = HuaweiVendorIdProvider.instance;
                    if (delegate == null) {
                        HuaweiVendorIdProvider huaweiProvider = new HuaweiVendorIdProvider();
                        delegate = huaweiProvider;
                        HuaweiVendorIdProvider.instance = huaweiProvider;
                    }
                }
            }
        } else {
            // Platforms other than ANDROID and HUAWEI, including FACEBOOK_CLOUD, have no vendor id
            // source.
            delegate = new NullIdProvider();
        }

        // The delegate is set before the update task is queued, so the task calls the new
        // delegate.
        advertisingIdProvider.delegate = delegate;

        //update vendor id
        VendorIdUpdateTask updateTask = new VendorIdUpdateTask(advertisingIdProvider);
        ThreadUtils.executeOnPool(updateTask);
    }

    @Override
    public final IdInfo getIdInfo(@NonNull Context context) throws Exception, NoClassDefFoundError {
        // init must run first, because the delegate is read without a null check.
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
