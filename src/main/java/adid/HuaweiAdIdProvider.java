/*
 * Lazily fetches the Huawei open device ID and caches it in one shared provider. isAvailable
 * checks one time, under a lock, that the OpenDevice class exists and that the HMS availability
 * call returns 0, and caches that answer. fetchInfo delegates to fetchOaid, which requests the ID
 * and waits at most 15 seconds while a single worker thread polls the task. The result is stored
 * so that getId and hasId can read it without fetching. Nothing is stored when a fetch throws, so
 * a later fetchInfo retries.
 */
package adid;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.opendevice.OpenDevice;
import com.huawei.hms.support.api.opendevice.OdidResult;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.MRGSReflection;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.openudid.AdIdProvider2;

/**
 * Provides the Huawei open device identifier (ODID).
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class HuaweiAdIdProvider implements AdIdProvider2 {

    /**
     * Volatile so that the unlocked read in getInstance sees a fully constructed provider.
     */
    public static volatile HuaweiAdIdProvider instance;

    @NonNull
    public static AdIdProvider2 getInstance() {
        // Double-checked locking: the second read inside the lock keeps racing callers from
        // creating two instances.
        HuaweiAdIdProvider local = instance;
        if (local == null) {
            synchronized (HuaweiAdIdProvider.class) {
                local = instance;
                if (local == null) {
                    instance = local = new HuaweiAdIdProvider();
                }
            }
        }
        return local;
    }

    /**
     * A single thread, so polling callables from successive fetches run one after another.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Nullable
    public volatile HuaweiVendorInfo info = null;

    /**
     * Null until isAvailable has run once; after that it holds the cached verdict.
     */
    @Nullable
    public volatile Boolean available = null;

    @VisibleForTesting
    public HuaweiAdIdProvider() {
    }

    @Override
    public AdIdInfo fetchInfo(@NonNull Context context) throws Exception, NoClassDefFoundError {
        MRGSLog.function();
        // A lock on this provider makes concurrent callers share one fetch rather than each
        // starting their own.
        HuaweiVendorInfo info = this.info;
        if (info == null) {
            synchronized (this) {
                info = this.info;
                if (info == null) {
                    // Any exception from fetchOaid, including a timeout, propagates and leaves
                    // info null.
                    String vendorId = fetchOaid(context);
                    info = new HuaweiVendorInfo(vendorId);
                    this.info = info;
                }
            }
        }
        return info;
    }

    @Override
    public boolean isAvailable(@NonNull Context context) {
        Boolean available = this.available;
        if (available == null) {
            synchronized (this) {
                available = this.available;
                if (available == null) {
                    try {
                        String oaid = "com.huawei.hms.opendevice.OpenDevice";
                        // Short-circuits so that the HMS query runs only when the OpenDevice class
                        // is present; any throwable, such as a missing HMS class, lands in the
                        // catch.
                        available = MRGSReflection.classExists(oaid) && HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) == 0;
                        this.available = available;
                    } catch (Throwable e) {
                        MRGSLog.warning("OAID is not available, cause: " + e);
                        // A failed check is cached as false and is never retried.
                        this.available = available = false;
                    }
                }
            }
        }
        return available;
    }

    @Nullable
    @Override
    public String getId() {
        return info != null ? info.getId() : null;
    }

    @Override
    public boolean hasId() {
        HuaweiVendorInfo info = this.info;
        // Reads the field once so a concurrent write cannot split the two checks.
        return info != null && info.getId() != null;
    }

    @VisibleForTesting
    public String fetchOaid(@NonNull Context context) throws Exception {
        Task<OdidResult> task = OpenDevice.getOpenDeviceClient(context).getOdid();
        // Polling on the worker lets this thread give up after the timeout while the task is still
        // pending.
        FutureTask<OdidResult> future = new FutureTask<>(new OdidTaskCallable(task));
        executor.submit(future);
        // Throws TimeoutException after 15 seconds, or ExecutionException wrapping the task's
        // failure; the worker keeps polling past a timeout.
        OdidResult result = future.get(15, TimeUnit.SECONDS);
        return result.getId();
    }

    /**
     * Polls the task until it completes and returns its result or rethrows its failure.
     */
    public static final class OdidTaskCallable implements Callable<OdidResult> {

        public final Task<OdidResult> task;

        public OdidTaskCallable(Task<OdidResult> task) {
            this.task = task;
        }

        @Override
        public OdidResult call() throws Exception {
            Task<OdidResult> task = this.task;
            // Sleeps 500 ms between checks, so completion is noticed up to half a second late.
            while (!task.isComplete()) {
                Thread.sleep(500);
            }
            if (task.isSuccessful()) {
                return task.getResult();
            }
            Exception exception = task.getException();
            if (exception != null) {
                // Rethrown from call so that future.get reports it as the cause of an
                // ExecutionException.
                throw exception;
            }
            // Covers a task that completed unsuccessfully but reports no exception.
            throw new IllegalStateException();
        }
    }

    public static final class HuaweiVendorInfo implements AdIdInfo {

        public final String vendorId;

        public HuaweiVendorInfo(String vendorId) {
            this.vendorId = vendorId;
        }

        @Override
        public String getId() {
            return vendorId;
        }

        @Override
        public boolean isLimitAdTrackingEnabled() {
            // Always false for this vendor ID.
            return false;
        }

        @NonNull
        @Override
        public String toString() {
            return "HuaweiVendor.Info{" +
                    "vendorId='" + vendorId + '\'' +
                    ", isLimitAdTrackingEnabled=" + false +
                    '}';
        }
    }
}
