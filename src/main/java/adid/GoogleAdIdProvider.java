/*
 * Lazily fetches the Google App Set ID and caches it in one shared provider. getInstance creates
 * the provider once. isAvailable checks, one time only, that the AppSet class exists and Play
 * services report SUCCESS, and caches that answer. fetchInfo asks the AppSet client for the ID and
 * waits up to 15 seconds while a single worker thread polls the returned task, then stores the
 * result. getId and hasId only read that stored result, so they report nothing until a fetch has
 * succeeded.
 */
package adid;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.MRGSReflection;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.openudid.AdIdProvider2;

/**
 * Provides the Google App Set ID (ASID).
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class GoogleAdIdProvider implements AdIdProvider2 {

    /**
     * Volatile so that the unlocked first read in getInstance sees a fully built provider once
     * another thread has published it.
     */
    public static volatile GoogleAdIdProvider instance;

    /**
     * One worker thread runs every polling callable, so callables submitted by later fetches queue
     * behind any that is still polling.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Set only after a fetch succeeds; if fetchInfo throws, it stays null and the next call tries
     * again.
     */
    @Nullable
    public volatile GoogleVendorInfo info = null;

    /**
     * Null means not checked yet; once isAvailable writes true or false, it never recomputes the
     * value.
     */
    @Nullable
    public volatile Boolean available = null;

    @VisibleForTesting
    public GoogleAdIdProvider() {
    }

    @NonNull
    public static AdIdProvider2 getInstance() {
        // Double-checked locking: the fast path avoids the lock, and the second read inside the
        // lock stops two racing threads from each creating a provider.
        GoogleAdIdProvider local = instance;
        if (local == null) {
            synchronized (GoogleAdIdProvider.class) {
                local = instance;
                if (local == null) {
                    instance = local = new GoogleAdIdProvider();
                }
            }
        }
        return local;
    }

    @Override
    public AdIdInfo fetchInfo(@NonNull Context context) throws Exception, NoClassDefFoundError {
        MRGSLog.function();
        // Same double-checked pattern as getInstance, so concurrent callers trigger one fetch and
        // the rest wait on the lock for its result.
        GoogleVendorInfo info = this.info;
        if (info == null) {
            synchronized (this) {
                info = this.info;
                if (info == null) {
                    Task<AppSetIdInfo> task = AppSet.getClient(context).getAppSetIdInfo();
                    GoogleTaskCallable callable = new GoogleTaskCallable(task);
                    FutureTask<AppSetIdInfo> future = new FutureTask<>(callable);
                    // Polling runs on the worker rather than on the caller's thread, so the caller
                    // can stop waiting at the timeout below.
                    executor.submit(future);
                    // On timeout, a TimeoutException leaves info null, but the worker keeps
                    // polling until the task completes; a failed task surfaces as an
                    // ExecutionException.
                    AppSetIdInfo ids = future.get(15, TimeUnit.SECONDS);
                    String vendorId = ids.getId();
                    info = new GoogleVendorInfo(vendorId);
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
                        String asid = "com.google.android.gms.appset.AppSet";
                        // && skips the Play services query when the AppSet class is absent; a
                        // missing GoogleApiAvailability class still throws and is caught below.
                        available = MRGSReflection.classExists(asid) && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
                        this.available = available;
                    } catch (Throwable e) {
                        MRGSLog.warning("ASID is not available, cause: " + e);
                        // Failure is cached as false, so a throwing check is not retried.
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
        // Copies the field once so the null check and getId act on the same snapshot.
        GoogleVendorInfo info = this.info;
        return info != null && info.getId() != null;
    }

    public static final class GoogleVendorInfo implements AdIdInfo {

        public final String vendorId;

        public GoogleVendorInfo(String vendorId) {
            this.vendorId = vendorId;
        }

        @Override
        public String getId() {
            return vendorId;
        }

        @Override
        public boolean isLimitAdTrackingEnabled() {
            // Returns false unconditionally, whatever the ID.
            return false;
        }

        @NonNull
        @Override
        public String toString() {
            return "GoogleVendor.Info{" +
                    "vendorId='" + vendorId + '\'' +
                    ", isLimitAdTrackingEnabled=" + false +
                    '}';
        }
    }

    /**
     * Polls the task until it completes and returns its result or rethrows its failure.
     */
    public static final class GoogleTaskCallable implements Callable {

        public final Task<AppSetIdInfo> task;

        public GoogleTaskCallable(Task<AppSetIdInfo> task) {
            this.task = task;
        }

        @Override
        public AppSetIdInfo call() throws Exception {
            Task<AppSetIdInfo> task = this.task;
            // Checks every 500 ms, so a task that finishes at 1.2 s is seen on the check at about
            // 1.5 s; an interrupt ends the sleep with InterruptedException.
            while (!task.isComplete()) {
                Thread.sleep(500);
            }
            if (task.isSuccessful()) {
                return task.getResult();
            }
            Exception exception = task.getException();
            if (exception != null) {
                throw exception;
            }
            // Reached when the task is complete but neither successful nor carrying an exception.
            throw new IllegalStateException();
        }
    }
}
