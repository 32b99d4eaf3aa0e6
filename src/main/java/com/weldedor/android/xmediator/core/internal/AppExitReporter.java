/*
 * Reads this app's historical process exit records from the Android ActivityManager, maps each one
 * to an AppExitRecord, and can narrow them to a set of exit reasons. selectLatestExit picks the
 * record with the largest timestamp and keeps it in the cache field. From then on, every call
 * returns the cached record without reading again and ignores its set argument. Read failures are
 * logged as warnings and produce an empty list. The static helpers build the debug and warning
 * text.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;

import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.repository.HealthCheckRepositoryThunk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.collections.EmptyList;

public final class AppExitReporter implements MarkerC {
    public final Application application;
    /**
     * Starts as NoCachedExitInfo. The first selectLatestExit call replaces it with CachedExitInfo,
     * and nothing in this class resets it.
     */
    public ExitInfoCache cache;
    public final String category;

    public AppExitReporter(Application application) {
        this.application = application;
        this.cache = NoCachedExitInfo.INSTANCE;
        this.category = Category.constructor_impl("APP-EXIT-REPORTER");
    }

    public static String cachedExitMessage(ExitInfoCache exitInfoCache) {
        // The cast assumes the caller passes a CachedExitInfo; any other cache value throws
        // ClassCastException.
        return "Returning cached exit info: " + ((CachedExitInfo) exitInfoCache).exit;
    }

    public static String exitsFoundMessage(List exits) {
        return "Found " + exits.size() + " application exits";
    }

    public static String selectedExitMessage(AppExitRecord selectedExit) {
        return "Selected exit: " + selectedExit;
    }

    public static String securityErrorMessage(SecurityException exception) {
        return "Unable to read historical process exit reasons: " + exception.getMessage() + " / " + exception.getLocalizedMessage();
    }

    public static String unexpectedErrorMessage(Exception exception) {
        return com.applovin.impl.a9_2.q("Unexpected error reading historical process exit reasons: ", exception);
    }

    /**
     * The set filters reasons only on the first, uncached call; later calls return the cached
     * record whatever set they receive.
     */
    public final AppExitRecord selectLatestExit(Set set) {
        ExitInfoCache exitInfoCache = this.cache;
        if (exitInfoCache instanceof CachedExitInfo) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(this.category, new LogMessageSupplier(exitInfoCache, 15));
            return ((CachedExitInfo) exitInfoCache).exit;
        }
        List listReadExitInfos = readExitInfos(set);
        XMediatorLogger.INSTANCE.debug_brL6HTI(this.category, new HealthCheckRepositoryThunk(listReadExitInfos, 11));
        Iterator it = listReadExitInfos.iterator();
        Object next = null;
        // Keeps the maximum timestamp, and only a strictly larger value replaces the current pick,
        // so ties keep the earlier record. Example: timestamps 5, 9, 9 select the second record.
        // An empty list leaves next as null.
        if (!it.hasNext()) {
            next = null;
        } else {
            next = it.next();
            if (it.hasNext()) {
                long j = ((AppExitRecord) next).timestamp;
                do {
                    Object next2 = it.next();
                    long j2 = ((AppExitRecord) next2).timestamp;
                    if (j < j2) {
                        next = next2;
                        j = j2;
                    }
                } while (it.hasNext());
            }
        }
        AppExitRecord latestExit = (AppExitRecord) next;
        // A null result is cached as well. That happens when readExitInfos failed and returned an
        // empty list, and no later call retries the read.
        this.cache = new CachedExitInfo(latestExit);
        XMediatorLogger.INSTANCE.debug_brL6HTI(this.category, new LogMessageSupplier(latestExit, 16));
        return latestExit;
    }

    public final List readExitInfos(Set set) {
        // "activity" is the platform service name for ActivityManager.
        Object systemService = this.application.getSystemService("activity");
        ActivityManager activityManager = (ActivityManager) systemService;
        try {
            Iterable exitInfos = androidx.work.impl.utils.a_2.w(activityManager, this.application.getPackageName());
            ArrayList arrayList = new ArrayList(kotlin.collections.c0_2.n(exitInfos, 10));
            for (ApplicationExitInfo it : (Iterable<ApplicationExitInfo>) exitInfos) {
                arrayList.add(ApplicationExitMapper.toExitRecord(it));
            }
            // A null or empty set means no filtering, so every mapped exit is kept.
            if (set != null && !set.isEmpty()) {
                ArrayList filtered = new ArrayList();
                for (Object obj : arrayList) {
                    if (set.contains(((AppExitRecord) obj).reason)) {
                        filtered.add(obj);
                    }
                }
                // When nothing matches the set, a single placeholder record with reason EMPTY is
                // returned instead of an empty list. selectLatestExit then selects that
                // placeholder rather than null.
                if (filtered.isEmpty()) {
                    return kotlin.collections.a0_2.c(new AppExitRecord(ExitReason.EMPTY, 0L, null, ProcessImportance.UNKNOWN, 0, null));
                }
                return filtered;
            }
            // The same placeholder covers the case where the system reports no exits at all.
            if (arrayList.isEmpty()) {
                return kotlin.collections.a0_2.c(new AppExitRecord(ExitReason.EMPTY, 0L, null, ProcessImportance.UNKNOWN, 0, null));
            }
            return arrayList;
        } catch (SecurityException e) {
            XMediatorLogger.INSTANCE.warning_brL6HTI(this.category, new SecurityExceptionThunk(e, 1));
        } catch (Exception e2) {
            XMediatorLogger.INSTANCE.warning_brL6HTI(this.category, new ExceptionMessageSelector(24, e2));
        }
        return EmptyList.INSTANCE;
    }
}
