/*
 * Collects many short background jobs behind a single Runnable. Most ids forward to one static
 * call. The longer cases clear or replace fields of e_2, reload e0_2.h for each key, log in-app
 * purchases and subscriptions, restore a saved session, refresh cached model rules and run a loop
 * that does not end. Cases share state only through the objects they touch, such as e_2.a,
 * PurchaseTracker.billingService, SessionTracker.currentSession and FeatureLoader.started.
 */
package app.task

import android.app.ActivityManager
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.Log
import com.appsflyer.internal.AFj1rSDK
import com.facebook.FacebookSdk
import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.AppEventsLogger
import com.facebook.appevents.FlushReason
import com.facebook.internal.FeatureManager
import com.facebook.internal.e0_2
import com.facebook.internal.v0_2
import com.facebook.internal.w0_2
import com.facebook.internal.y_2
import com.facebook.v
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver
import com.google.android.gms.internal.ads.gb0
import com.mbridge.msdk.config.component.vc.VCCpt
import com.vungle.ads.internal.AnalyticsClient
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsHelper
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.TestingTool
import fensatix.FensaTix
import app.ads.config.CallingAppInfo
import app.ads.config.SessionTracker
import app.diagnostics.ProcessErrorChecker
import app.features.FeatureLoader
import app.models.ApiHolder
import app.models.ModelAssetManager
import app.purchases.PurchaseLoggingManager
import app.purchases.PurchaseQueryHelper
import app.purchases.PurchaseTracker
import app.sensitive.IntegrityChecker
import games.my.mrgs.internal.q0_2
import games.my.mrgs.internal.y0
import io.bidmachine.AdRequest
import io.bidmachine.SessionManager
import java.util.ArrayList
import java.util.HashSet
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/**
 * One Runnable type that picks its work by taskId. Ids with no case of their own go to the else
 * branch, and 26 does nothing. Guarded cases skip their work once FensaTix marks the class, and
 * they report errors instead of throwing.
 */
class TaskRunnable(val taskId: Int) : Runnable {

    /**
     * Every branch runs synchronously on the calling thread, and case 20 leaves its loop only if a
     * call inside throws something other than InterruptedException.
     */
    override fun run() {
        when (taskId) {
            0 -> {
                AnalyticsClient.a()
            }
            1 -> {
                AFj1rSDK.a()
            }
            2 -> {
                com.facebook.appevents.a_2.a()
            }
            3 -> {
                // e_2.c is cleared first, then a flush with FlushReason.TIMER is asked for unless
                // v.h() reports EXPLICIT_ONLY, in which case no timed flush starts here.
                if (!FensaTix.isCrashed(com.facebook.appevents.e_2::class.java)) {
                    try {
                        com.facebook.appevents.e_2.c = null
                        val tag = com.facebook.appevents.g.c
                        if (v.h() != AppEventsLogger.FlushBehavior.EXPLICIT_ONLY) {
                            com.facebook.appevents.e_2.d(FlushReason.TIMER)
                        }
                    } catch (e: Throwable) {
                        FensaTix.reportCrash(com.facebook.appevents.e_2::class.java, e)
                    }
                }
            }
            4 -> {
                if (!FensaTix.isCrashed(com.facebook.appevents.e_2::class.java)) {
                    try {
                        // The current e_2.a is handed to f_2.z before a new b_2(0) replaces it; in
                        // the reverse order, the fresh replacement would be passed instead.
                        com.facebook.appevents.f_2.z(com.facebook.appevents.e_2.a)
                        com.facebook.appevents.e_2.a = com.facebook.appevents.b_2(0)
                    } catch (e: Throwable) {
                        FensaTix.reportCrash(com.facebook.appevents.e_2::class.java, e)
                    }
                }
            }
            5 -> {
                // A set removes duplicates, so e0_2.h runs once per distinct g() key with true as
                // its second argument; for example, pairs whose g() values are A, A and B give two
                // calls.
                val keysToReload: MutableSet<String> = HashSet()
                val accumulator = com.facebook.appevents.e_2.a
                var accessTokenAppIds: Set<AccessTokenAppIdPair>? = null
                if (!FensaTix.isCrashed(com.facebook.appevents.e_2::class.java)) {
                    try {
                        accessTokenAppIds = com.facebook.appevents.e_2.a.f()
                    } catch (e: Throwable) {
                        FensaTix.reportCrash(com.facebook.appevents.e_2::class.java, e)
                    }
                }
                // If the guard is set or f() throws, accessTokenAppIds stays null and orEmpty
                // makes both loops run zero times.
                for (accessTokenAppId in accessTokenAppIds.orEmpty()) {
                    keysToReload.add(accessTokenAppId.g())
                }
                for (key in keysToReload) {
                    e0_2.h(key, true)
                }
            }
            6 -> {
                // The flag is read before the guard so that both the success path and the catch
                // path below can reset it; with the guard set, no callback runs and the flag keeps
                // its value.
                val flag = w0_2.d
                if (!FensaTix.isCrashed(w0_2::class.java)) {
                    try {
                        val callbacks = w0_2.b
                        val size = callbacks.size
                        // Calls a(true) on each entry of w0_2.b by index, with size read once, so
                        // entries added during the loop are not visited.
                        for (i in 0..<size) {
                            val cb = callbacks[i] as v0_2
                            cb.a(true)
                        }
                        try {
                            // On success the flag is cleared and run returns at once.
                            flag.set(false)
                            return
                        } catch (e: Throwable) {
                            FensaTix.reportCrash(w0_2::class.java, e)
                        }
                    } catch (e: Throwable) {
                        // the flag is reset before the failure is reported
                        try {
                            flag.set(false)
                            // The rethrow lands in the catch just below rather than leaving run,
                            // so the failure is reported instead of thrown.
                            throw e
                        } catch (rethrown: Throwable) {
                            FensaTix.reportCrash(w0_2::class.java, rethrown)
                        }
                    }
                }
            }
            7 -> {
                VCCpt.q()
            }
            8 -> {
                DeveloperSettingsHelper.c()
            }
            9 -> {
                TestingTool.GoogleTestingTool.b()
            }
            10 -> {
                val context = FacebookSdk.a()
                val str: Any? = PurchaseTracker.billingService
                // The in-app list from getInappPurchases is logged as is unless it is empty; only
                // then does the history lookup below replace it.
                var skuDetailsList: ArrayList<String>? = PurchaseQueryHelper.getInappPurchases(context, str)
                if (skuDetailsList!!.isEmpty()) {
                    val iapSkuListString: Any? = PurchaseTracker.billingService
                    var purchaseHistory: ArrayList<String>? = null
                    if (!FensaTix.isCrashed(PurchaseQueryHelper::class.java)) {
                        try {
                            var skuDetailsList2 = ArrayList<String>()
                            if (iapSkuListString != null) {
                                // The history is read only when billingService is non-null and
                                // both the IInAppBillingService class and its getPurchaseHistory
                                // method are found; otherwise an empty list is logged.
                                val iapClass: Class<*>? = PurchaseQueryHelper.findClass(context, "com.android.vending.billing.IInAppBillingService")
                                if (iapClass != null && PurchaseQueryHelper.findMethod(iapClass, "getPurchaseHistory") != null) {
                                    val bundle3 = PurchaseQueryHelper.getPurchaseHistory(context, iapSkuListString)
                                    skuDetailsList2 = PurchaseQueryHelper.filterPurchases(bundle3)
                                }
                            }
                            purchaseHistory = skuDetailsList2
                        } catch (e: Throwable) {
                            FensaTix.reportCrash(PurchaseQueryHelper::class.java, e)
                        }
                    }
                    // If the guard is set or the lookup throws, purchaseHistory is still null, and
                    // that null is what logPurchases receives.
                    skuDetailsList = purchaseHistory
                }
                PurchaseTracker.logPurchases(context, skuDetailsList, false)
            }
            11 -> {
                val context2 = FacebookSdk.a()
                // In-app purchases are logged first with false as the third argument, then
                // purchases queried with the type subs are logged with true.
                PurchaseTracker.logPurchases(context2, PurchaseQueryHelper.getInappPurchases(context2, PurchaseTracker.billingService), false)
                val subsSkuListString: Any? = PurchaseTracker.billingService
                var subscriptionSkuDetailsList: ArrayList<String>? = null
                if (!FensaTix.isCrashed(PurchaseQueryHelper::class.java)) {
                    try {
                        val bundleSubs = PurchaseQueryHelper.getPurchases(context2, subsSkuListString, "subs")
                        subscriptionSkuDetailsList = PurchaseQueryHelper.filterPurchases(bundleSubs)
                    } catch (e: Throwable) {
                        FensaTix.reportCrash(PurchaseQueryHelper::class.java, e)
                    }
                }
                // When the guard is set or the query throws, subscriptionSkuDetailsList stays null
                // and logPurchases still runs with it.
                PurchaseTracker.logPurchases(context2, subscriptionSkuDetailsList, true)
            }
            12 -> {
                if (!FensaTix.isCrashed(PurchaseLoggingManager::class.java)) {
                    try {
                        PurchaseLoggingManager.checkPurchases()
                    } catch (e: Throwable) {
                        FensaTix.reportCrash(PurchaseLoggingManager::class.java, e)
                    }
                }
            }
            // Runs the same guarded checkPurchases call as id 12.
            13 -> {
                if (!FensaTix.isCrashed(PurchaseLoggingManager::class.java)) {
                    try {
                        PurchaseLoggingManager.checkPurchases()
                    } catch (e: Throwable) {
                        FensaTix.reportCrash(PurchaseLoggingManager::class.java, e)
                    }
                }
            }
            14 -> {
                // A session is restored from preferences only while SessionTracker.currentSession
                // is null, so an existing session is never replaced here.
                if (SessionTracker.currentSession == null) {
                    val preferences = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.a())
                    val sessionTime = preferences.getLong("com.facebook.appevents.SessionInfo.sessionStartTime", 0)
                    val sessionEndTime = preferences.getLong("com.facebook.appevents.SessionInfo.sessionEndTime", 0)
                    val sessionIDStr = preferences.getString("com.facebook.appevents.SessionInfo.sessionId", null)
                    var sessionInfoToSet: gb0? = null
                    // All three values must be present; a start or end time of 0 or a missing id
                    // leaves sessionInfoToSet null, and that null is still stored below.
                    if (sessionTime != 0L && sessionEndTime != 0L && sessionIDStr != null) {
                        sessionInfoToSet = gb0(sessionTime, sessionEndTime)
                        sessionInfoToSet.a =
                            preferences.getInt("com.facebook.appevents.SessionInfo.interruptionCount", 0)
                        val sharedPreferences: SharedPreferences =
                            PreferenceManager.getDefaultSharedPreferences(FacebookSdk.a())
                        var sourceApplicationInfo: CallingAppInfo? = null
                        // The calling-app info is built only when its package key exists, with 0
                        // as the third constructor argument; otherwise f is set to null.
                        if (sharedPreferences.contains("com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage")) {
                            val callingApplicationPackage =
                                sharedPreferences.getString("com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage", null)
                            val openedByApplink =
                                sharedPreferences.getBoolean("com.facebook.appevents.SourceApplicationInfo.openedByApplink", false)
                            sourceApplicationInfo = CallingAppInfo(callingApplicationPackage, openedByApplink, 0)
                        }
                        sessionInfoToSet.f = sourceApplicationInfo
                        // e gets the current time, not a saved value, while d comes from the saved
                        // id; text that UUID.fromString cannot parse makes it throw out of run.
                        sessionInfoToSet.e = System.currentTimeMillis()
                        val sessionID = UUID.fromString(sessionIDStr)
                        sessionInfoToSet.d = sessionID
                    }
                    SessionTracker.currentSession = sessionInfoToSet
                }
            }
            15 -> {
                val modelManager = ModelAssetManager
                if (!FensaTix.isCrashed(ModelAssetManager::class.java)) {
                    try {
                        val context3 = FacebookSdk.a()
                        val settings = context3.getSharedPreferences("com.facebook.internal.MODEL_STORE", 0)
                        var modelRules: JSONObject
                        val modelString = settings.getString("models", null)
                        // A missing or empty models string gives an empty JSONObject, whose length
                        // of 0 forces a new request below.
                        modelRules = if (modelString == null || modelString.isEmpty()) {
                            JSONObject()
                        } else {
                            JSONObject(modelString)
                        }
                        val lastTimestamp = settings.getLong("model_request_timestamp", 0)
                        var shouldUpdate = true
                        val supported = y_2.b(FeatureManager.Feature.ModelRequest)
                        // Cached rules are kept only when ModelRequest is supported, the cache is
                        // non-empty, the guard is clear and a timestamp was saved; if any check
                        // fails, shouldUpdate stays true.
                        if (supported && modelRules.length() != 0 && !FensaTix.isCrashed(modelManager) && lastTimestamp != 0L) {
                            try {
                                // For example, a timestamp saved 2 days ago gives 172800000 ms,
                                // which is under the limit, so the cache is reused; 4 days gives
                                // 345600000 ms and a new request.
                                val interval = System.currentTimeMillis() - lastTimestamp
                                // stored models are reused for three days
                                if (interval < 259200000L) {
                                    shouldUpdate = false
                                }
                            } catch (e: Throwable) {
                                FensaTix.reportCrash(modelManager, e)
                            }
                        }
                        if (shouldUpdate) {
                            // A null from requestModels returns from run without loading anything,
                            // and the old cache stays stored.
                            modelRules = modelManager.requestModels() ?: return
                            // The rules and the current time are saved together, so the next run
                            // measures its interval from this request.
                            settings.edit().putString("models", modelRules.toString())
                                .putLong("model_request_timestamp", System.currentTimeMillis()).apply()
                        }
                        // Both cached and fetched rules pass through loadModels and then
                        // applyModels, in that order.
                        modelManager.loadModels(modelRules)
                        modelManager.applyModels()
                    } catch (_: Exception) {
                        // No-op
                    } catch (crash: Throwable) {
                        // Only Throwables that are not Exceptions reach this report; ordinary
                        // exceptions, such as a JSONException from bad stored text, end the task
                        // quietly in the catch above.
                        FensaTix.reportCrash(ModelAssetManager::class.java, crash)
                    }
                }
            }
            16 -> {
                if (!FensaTix.isCrashed(ModelAssetManager::class.java)) {
                    try {
                        // The guard and the crash report here name ModelAssetManager, not
                        // FeatureLoader.
                        FeatureLoader.enable()
                    } catch (e: Throwable) {
                        FensaTix.reportCrash(ModelAssetManager::class.java, e)
                    }
                }
            }
            17 -> {
                if (!FensaTix.isCrashed(ModelAssetManager::class.java)) {
                    try {
                        // The guards nest: a mark on ModelAssetManager skips everything, while a
                        // mark on IntegrityChecker skips only the inner step; inner errors are
                        // reported against IntegrityChecker.
                        if (!FensaTix.isCrashed(IntegrityChecker::class.java)) {
                            try {
                                // enabled is set before the a0_2.b lookup, so it stays true even
                                // if that call throws.
                                IntegrityChecker.enabled = true
                                IntegrityChecker.sampleEnabled = com.facebook.internal.a0_2.b("FBSDKFeatureIntegritySample", FacebookSdk.b(), false)
                            } catch (e: Throwable) {
                                FensaTix.reportCrash(IntegrityChecker::class.java, e)
                            }
                        }
                    } catch (e: Throwable) {
                        FensaTix.reportCrash(ModelAssetManager::class.java, e)
                    }
                }
            }
            18 -> {
                try {
                    q0_2.e()
                } catch (e: Throwable) {
                    // Errors are logged under the MRGService tag and swallowed, so the caller sees
                    // no exception.
                    Log.e("MRGService", e.message, e)
                }
            }
            19 -> {
                val lock = q0_2.b
                // Nothing happens unless both q0_2.b and q0_2.c are set; otherwise signal runs
                // while the lock is held.
                if (null != lock && null != q0_2.c) {
                    lock.lock()
                    q0_2.c!!.signal()
                    q0_2.b.unlock()
                }
            }
            20 -> {
                val ap = games.my.mrgs.internal.api.g.g
                val excService = ApiHolder.getInstance()
                val cfg = excService.prepare()
                // Items from y0.m.b() are inserted at the front of y0.f under its monitor, once,
                // before the loop starts.
                synchronized(y0.f) {
                    y0.f.addAll(0, y0.m.b())
                }
                while (true) {
                    y0.b.lock()
                    try {
                        y0.k.c()
                        y0.l.b(null)
                        // y0.c() runs when y0.d is false, or when it is true and P() minus y0.e is
                        // below 15; for example, a difference of 10 runs it and 20 skips it.
                        if (!y0.d || y0.d && com.facebook.appevents.cloudbridge.a_2.P() - y0.e < 15L) {
                            y0.c()
                        }
                        // Each pass then waits up to 5 seconds on y0.c before looping again.
                        y0.c.await(
                            5,
                            TimeUnit.SECONDS
                        )
                    } catch (e: InterruptedException) {
                        // An interrupt runs y0.c() and the loop continues, so interruption does
                        // not stop this task.
                        y0.c()
                    } finally {
                        // The finally releases y0.b on every pass, including passes that throw.
                        y0.b.unlock()
                    }
                }
            }
            21 -> {
                AdRequest.j()
            }
            22 -> {
                AdRequest.e()
            }
            23 -> {
                try {
                    // Any error from getting or resuming the SessionManager is ignored.
                    val manager = SessionManager.get()
                    manager.resume()
                } catch (e: Throwable) {
                }
            }
            24 -> {
                try {
                    // Any error from getting or pausing the SessionManager is ignored.
                    val manager = SessionManager.get()
                    manager.pause()
                } catch (e: Throwable) {
                }
            }
            25 -> {
                if (!FensaTix.isCrashed(FeatureLoader::class.java)) {
                    try {
                        val hasRequestInFlight: AtomicBoolean = FeatureLoader.started
                        // started is set before start() runs, so later runs of id 25 skip the call
                        // while it stays true.
                        if (!hasRequestInFlight.get()) {
                            hasRequestInFlight.set(true)
                            FeatureLoader.start()
                        }
                    } catch (e: Throwable) {
                        FensaTix.reportCrash(FeatureLoader::class.java, e)
                    }
                }
            }
            26 -> {
            }
            27 -> {
                if (!FensaTix.isCrashed(ProcessErrorChecker::class.java)) {
                    try {
                        val context = FacebookSdk.a()
                        val activityManager = context.getSystemService("activity")
                        // A null service throws an NPE that the Exception catch below swallows, so
                        // the check is skipped without a report.
                        if (activityManager == null) {
                            throw NullPointerException("null cannot be cast to non-null type android.app.ActivityManager")
                        }
                        ProcessErrorChecker.check(activityManager as ActivityManager)
                    } catch (_: Exception) {
                    } catch (crash: Throwable) {
                        FensaTix.reportCrash(ProcessErrorChecker::class.java, crash)
                    }
                }
            }
            28 -> {
                val value = AlarmManagerSchedulerBroadcastReceiver.a
            }
            else -> {
                com.mbridge.msdk.config.component.common.util.d_2.d()
            }
        }
    }
}
