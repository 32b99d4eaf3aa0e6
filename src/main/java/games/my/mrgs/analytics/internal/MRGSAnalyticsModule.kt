/*
 * Analytics module that configures the AppsFlyer integration and routes metrics, customer ids and
 * ad revenue to it. In init, AppsFlyer parameters come from diParams or from GDPR data, and the
 * shared manager is initialised with them. The integration-check record gets the outcome, and
 * payment and online listeners are registered on the service. After a successful init, the
 * lifecycle callbacks start the manager, and setCustomerUserId applies or postpones ids depending
 * on the manager's waiting and started state. Metric calls are gated by the forward-metrics
 * parameter, and ad revenue is gated by remote config.
 */
package games.my.mrgs.analytics.internal

import android.app.Activity
import analyticsapi.AnalyticsModule
import com.appsflyer.AppsFlyerLib
import customerid.CustomerIdAction
import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSMap
import games.my.mrgs.MRGSPlatform
import games.my.mrgs.MRGService
import games.my.mrgs.MRGServiceParams
import games.my.mrgs.analytics.MRGSAnalytics
import games.my.mrgs.analytics.MRGSAppsFlyer
import games.my.mrgs.analytics.MRGSAppsFlyerParams
import games.my.mrgs.internal.MRGSLifecycleModule
import games.my.mrgs.internal.MRGSModules
import games.my.mrgs.internal.MRGServiceImpl
import games.my.mrgs.internal.utils.ThreadUtils
import app.torberel.IntegrationChecker
import app.remoteconfig.RemoteConfigManager
import org.json.JSONObject
import java.util.HashMap

internal class MRGSAnalyticsModule : MRGSLifecycleModule(), AnalyticsModule {
    override fun getName(): String = MRGSModules.ANALYTICS.moduleName

    /**
     * Evaluates to "6.38.4:11443".
     */
    override fun getVersionString(): String = "6.38.4:" + 11443.toString()

    override fun init(
        service: MRGService,
        moduleParams: MRGServiceParams,
        diParams: MutableMap<Any?, Any?>,
        gdprData: MutableMap<Any?, Any?>
    ): Boolean {
        // Parameters injected under the MRGSAppsFlyerParams class key win over the GDPR config. If
        // that key is present but holds null, the GDPR config is not consulted and init fails.
        val externalSdkCheck =
            IntegrationChecker.getExternalSdkCheck(AnalyticsIntegration::class.java) as AnalyticsIntegration
        val appsFlyerParams = if (diParams.containsKey(MRGSAppsFlyerParams::class.java)) {
            diParams[MRGSAppsFlyerParams::class.java] as MRGSAppsFlyerParams?
        } else {
            (gdprData["AppsFlyer"] as JSONObject?)?.let { appsFlyerConfig ->
                if (appsFlyerConfig.optBoolean("enable", false)) {
                    MRGSAppsFlyerParams.init(appsFlyerConfig.optString("app_key"))
                        .apply {
                            setAppInviteOneLink(appsFlyerConfig.optString("appInviteOneLinkID"))
                            setDebuggable(appsFlyerConfig.optBoolean("debug", false))
                            setForwardMetricsEnabled(appsFlyerConfig.optBoolean("forwardMetrics", false))
                            // The config stores the inverse flag, so a missing
                            // "dontForwardReportedPayments" means payments are forwarded.
                            setForwardPaymentsEnabled(
                                !appsFlyerConfig.optBoolean(
                                    "dontForwardReportedPayments",
                                    false
                                )
                            )
                            setUseDeviceIdAsUserId(appsFlyerConfig.optBoolean("useDeviceIdAsUserId", false))
                            setWaitForCustomerUserIdEnabled(
                                appsFlyerConfig.optBoolean(
                                    "userIdWaitEnabled",
                                    false
                                )
                            )
                            // Unlike the other booleans here, unified deep linking defaults to on
                            // when the key is absent.
                            setUnifiedDeepLinkingEnabled(
                                appsFlyerConfig.optBoolean(
                                    "unifiedDeepLinkingEnabled",
                                    true
                                )
                            )
                            setUninstallMeasurementEnabled(
                                appsFlyerConfig.optBoolean(
                                    "uninstallMeasurementEnabled",
                                    false
                                )
                            )
                            setWaitForTCF(appsFlyerConfig.optInt("waitForTCF", 0))
                        }
                } else {
                    null
                }
            }
        }
        // Recorded for the integration check even when null, so the check sees the params that
        // failed.
        externalSdkCheck.appsFlyerParams = appsFlyerParams
        val context = (service as MRGServiceImpl).context
        val analytics = MRGSAnalytics.getInstance()

        val analyticsImpl = analytics as AppsFlyerAnalytics
        val manager = analyticsImpl.manager
        var result = false
        if (appsFlyerParams == null) {
            IntegrationChecker.getInstance().addSdkProblem("MRGSAnalytics", "AppsFlyerParams is null")
            MRGSLog.error("MRGSAnalytics initialisation failed, cause: AppsFlyerParams is null")
        } else {
            // OAID collection is turned on only for the HUAWEI platform and off for every other.
            manager.collectOaid = moduleParams.platform == MRGSPlatform.HUAWEI

            try {
                // A null context throws NullPointerException here. That is a RuntimeException, so
                // it is caught below and reported as an init error with result left false.
                manager.init(context!!, appsFlyerParams, moduleParams.isUserAnonymizationEnabled)
                result = true
            } catch (re: RuntimeException) {
                IntegrationChecker.getInstance().addSdkProblem("MRGSAnalytics", "init error: $re")
                MRGSLog.error("MRGSAnalytics init error", re)
            }
        }
        externalSdkCheck.enabled = result

        // Both branches return the same result. In each, a successful init registers the "online"
        // listener and sets forwardMetrics when metrics forwarding is on. Only forward payments
        // adds the two receipt listeners. Example: a successful init with payments off and metrics
        // on sets forwardMetrics and registers only "online".
        if (result && manager.params?.isForwardPaymentsEnabled == true) {
            externalSdkCheck.forwardPayments = true
            service.addListener("BankCheckReceipt", PurchaseReporter(0))
            service.addListener("payments_catappult_add", PurchaseReporter(2))
            if (result && isForwardMetricsEnabled()) {
                externalSdkCheck.forwardMetrics = true
            }
            if (result) {
                service.addListener("online", PurchaseReporter(1))
            }
            return result
        } else if (result && isForwardMetricsEnabled()) {
            externalSdkCheck.forwardMetrics = true
        }
        if (result) {
            service.addListener("online", PurchaseReporter(1))
        }
        return result
    }

    override fun onStart(activity: Activity) {
        val analytics = MRGSAnalytics.getInstance() as AppsFlyerAnalytics
        // Posted to the UI thread rather than run on the calling thread.
        ThreadUtils.runOnUiThread(AnalyticsTask(analytics.manager, 0))
    }

    override fun onAppStart(activity: Activity) {
        val analytics = MRGSAnalytics.getInstance() as AppsFlyerAnalytics
        val appsflyer = analytics.manager
        // Starting is skipped before init and while a TCF wait timer is pending.
        if (appsflyer.isInitialized && appsflyer.tcfTimerTask == null) {
            appsflyer.start(activity)
        }
    }

    override fun setCustomerUserId(customUserId: String) {
        val analytics = MRGSAnalytics.getInstance() as AppsFlyerAnalytics
        val manager = analytics.manager
        MRGSLog.function()
        // Ids are ignored while the tracker is disabled or the device id is used as the user id.
        // The params!! throws if the manager never received params.
        if (AppsFlyerTracker.state.enabled && !manager.params!!.shouldUseDeviceIdAsUserId()) {
            // Without a pending wait, the id goes straight to the AppsFlyer SDK.
            if (!manager.waitingForCustomerUserId) {
                MRGSLog.d("MRGSAppsFlyer#setCustomerUserId: $customUserId")
                AppsFlyerLib.getInstance().setCustomerUserId(customUserId)
                return
            }
            // Applied right away once started, otherwise kept until then
            val action = CustomerIdAction(1, manager, customUserId)
            if (manager.started.get()) {
                action.accept(MRGService.getAppContext())
                return
            }
            MRGSLog.d("MRGSAppsFlyer#setCustomerIdAndLogSession - 'postponed' and will be called later")
            // Only one postponed action is kept, so a later call before start replaces an earlier
            // id.
            manager.startCallback = action
        }
    }

    override fun sendMetric(metricId: Int, value: Int, level: Int, objectId: Int) {
        if (isForwardMetricsEnabled()) {
            // Keyed by "metricId", which sendMetricEvent turns into the event name.
            val data = MRGSMap().apply {
                this["metricId"] = metricId
                this["value"] = value
                this["level"] = level
                this["objectId"] = objectId
            }

            sendMetricEvent(data)
        } else {
            MRGSLog.d("Forward Metrics is disabled couldn't send metric with id: $metricId")
        }
    }

    override fun sendMetricByCode(
        value: Int,
        level: Int,
        objectId: Int,
        metricCode: String
    ) {
        if (isForwardMetricsEnabled()) {
            // No "metricId" key is set, so sendMetricEvent falls back to "metricCode" for the
            // event name.
            val data = MRGSMap().apply {
                this["metricCode"] = metricCode
                this["value"] = value
                this["level"] = level
                this["objectId"] = objectId
            }

            sendMetricEvent(data)
        } else {
            MRGSLog.d("Forward Metrics is disabled couldn't send metric with metric code: $metricCode")
        }
    }

    override fun sendAdRevenue(
        monetizationNetwork: String,
        mediationNetwork: String,
        eventRevenue: Double,
        revenueCurrency: String,
        additionalParameters: MutableMap<String, Any>?
    ) {
        val remoteConfig = RemoteConfigManager.getInstance().config

        // A missing remote config is treated the same as reporting being disabled, and the revenue
        // is dropped.
        if (remoteConfig == null || !remoteConfig.afAdRevenueReportingEnabled) {
            return
        }

        // The revenue data travels inside the AdRevenueLogger passed to getOpenUDID rather than
        // being sent from here.
        MRGSDevice.getInstance().getOpenUDID(
            AdRevenueLogger(
                monetizationNetwork,
                mediationNetwork,
                eventRevenue,
                revenueCurrency,
                additionalParameters
            )
        )
    }

    override fun getAppsFlyerId(): String {
        val analytics = MRGSAnalytics.getInstance() as AppsFlyerAnalytics
        return analytics.manager.appsFlyerId
    }

    companion object {

        @JvmStatic
        fun isForwardMetricsEnabled(): Boolean {
            val analytics = MRGSAnalytics.getInstance() as AppsFlyerAnalytics
            val params = analytics.manager.params
            return params != null && params.isForwardMetricsEnabled
        }

        @JvmStatic
        fun sendMetricEvent(data: MRGSMap) {
            val analytics: MRGSAnalytics = MRGSAnalytics.getInstance()
            // A negative id drops the metric. A null id, as in code-based metrics, falls through
            // to the code lookup.
            val metricId: Int? = data["metricId"] as Int?
            if (metricId != null && metricId < 0) {
                // do nothing, just silently ignore that
                return
            }

            // An id takes precedence over a code. For example, metricId 42 gives event name "42"
            // even if a "metricCode" entry also exists.
            var eventName: String? = metricId?.toString()
            if (eventName == null) {
                eventName = data["metricCode"] as String?
            }

            if (eventName == null) {
                MRGSLog.vp("MRGSAnalytics cannot send addMetric, cause eventName is null")
                return
            }

            // Values go through toString, so a missing entry is sent as the string "null". For
            // example, sendMetric(42, 5, 3, 7) sends event "42" with value "5", level "3",
            // af_level "3" and objectId "7".
            val eventParams: MutableMap<String, String> = HashMap<String, String>(4)
            eventParams.put("value", data["value"].toString())
            eventParams.put("level", data["level"].toString())
            // The level is sent twice, under the plain key and under "af_level".
            eventParams.put("af_level", data["level"].toString())
            eventParams.put("objectId", data["objectId"].toString())

            analytics.appsFlyer.sendEvent(eventName, eventParams)
        }
    }
}
