/*
 * Plugs AppsFlyer analytics into the MRGS lifecycle and serves as the AppsFlyerProvider that other
 * modules call. configure picks the AppsFlyer settings, initialises the shared integration inside
 * MRGSAnalyticsImpl, sets up ad revenue logging and registers handlers. The later hooks and
 * provider methods all reach that same integration through MRGSAnalytics.getInstance. Metrics
 * become AppsFlyer events only when forward metrics is on, and ad revenue goes through a device id
 * callback gated by remote config and by MediationNetworks.adRevenueInitialized.
 */
package games.my.mrgs.analytics.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.adrevenue.AppsFlyerAdRevenue;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.analytics.MRGSAppsFlyer;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;
import games.my.mrgs.internal.MRGServiceImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import provider.AppsFlyerProvider;

import config.ConfigRegistry;
import config.RemoteConfig;

import util.ThreadUtils;

import app.integration.TorbeRelState;

final class MRGSAnalyticsModule extends MRGSLifecycleModule implements AppsFlyerProvider {

    public MRGSAnalyticsModule() {}

    @Override
    public final String getName() {
        return MRGSModules.ANALYTICS.moduleName;
    }

    @Override
    public final String getVersionString() {
        return "6.11.2" + ":" + 11391;
    }

    @Override
    public final boolean configure(@NonNull MRGServiceImpl service, @NonNull MRGServiceParams params,
                             @NonNull HashMap pluginsParams, @NonNull HashMap xmlParams) {

        boolean result;
        // Debug info is filled in as configure proceeds, so it reflects partial results even when
        // configuration fails.
        MRGSAnalyticsDebugInfo info = (MRGSAnalyticsDebugInfo) TorbeRelState.getCheck(MRGSAnalyticsDebugInfo.class);
        MRGSAppsFlyerParams appsFlyerParams;
        // Params passed in code win over the XML settings, even when the XML block is enabled.
        if (pluginsParams.containsKey(MRGSAppsFlyerParams.class)) {
            appsFlyerParams = (MRGSAppsFlyerParams) pluginsParams.get(MRGSAppsFlyerParams.class);
        } else {
            JSONObject json = (JSONObject) xmlParams.get("AppsFlyer");
            // A missing AppsFlyer block, or one without enable set to true, leaves params null and
            // fails configuration.
            boolean useXmlSettings = json != null && json.optBoolean("enable", false);
            if (useXmlSettings) {
                appsFlyerParams = MRGSAppsFlyerParams.init(json.optString("app_key"));
                appsFlyerParams.setAppInviteOneLink(json.optString("appInviteOneLinkID"));
                appsFlyerParams.setDebuggable(json.optBoolean("debug", false));
                appsFlyerParams.setForwardMetricsEnabled(json.optBoolean("forwardMetrics", false));
                // The XML flag is inverted: if it is absent or false, payment forwarding stays on;
                // if it is true, forwarding is turned off.
                appsFlyerParams.setForwardPaymentsEnabled(!json.optBoolean("dontForwardReportedPayments", false));
                appsFlyerParams.setUseDeviceIdAsUserId(json.optBoolean("useDeviceIdAsUserId", false));
                appsFlyerParams.setWaitForCustomerUserIdEnabled(json.optBoolean("userIdWaitEnabled", false));
                // Unified deep linking defaults to on; every other boolean here defaults to off.
                appsFlyerParams.setUnifiedDeepLinkingEnabled(json.optBoolean("unifiedDeepLinkingEnabled", true));
            } else {
                appsFlyerParams = null;
            }
        }
        info.appsFlyerParams = appsFlyerParams;
        Context ctx = service.context;
        MRGSAnalyticsImpl analytics = (MRGSAnalyticsImpl) MRGSAnalytics.getInstance();
        if (appsFlyerParams == null) {
            TorbeRelState.getErrors().add("MRGSAnalytics", "AppsFlyerParams is null");
            MRGSLog.error("MRGSAnalytics initialisation failed, cause: AppsFlyerParams is null");
            result = false;
        } else {
            AppsFlyerIntegration appsFlyer = analytics.appsFlyer;
            appsFlyer.isHuawei = params.getPlatform() == MRGSPlatform.HUAWEI;
            try {
                appsFlyer.init(ctx, appsFlyerParams, params.isUserAnonymizationEnabled());
                result = true;
            } catch (RuntimeException ex) {
                TorbeRelState.getErrors().add("MRGSAnalytics", "init error: " + ex);
                MRGSLog.error("MRGSAnalytics init error", ex);
                result = false;
            }
        }

        // Ad revenue setup runs whatever the outcome above, so the flag can be true even when
        // AppsFlyer failed to configure.
        try {
            final AppsFlyerAdRevenue.Builder builder = new AppsFlyerAdRevenue.Builder((Application) ctx);
            final AppsFlyerAdRevenue adRevenue = builder.build();

            AppsFlyerAdRevenue.initialize(adRevenue);
            MediationNetworks.adRevenueInitialized = true;
        } catch (IllegalStateException isex) {
            MediationNetworks.adRevenueInitialized = true;
        } catch (NoClassDefFoundError ex) {
            MediationNetworks.adRevenueInitialized = false;
        }

        // The enabled flag mirrors the result: it is false for missing params or a failed init.
        info.enabled = result;
        if (result) {
            // Checks the params held by the integration rather than the local variable, and
            // tolerates null.
            MRGSAppsFlyerParams currentParams = analytics.appsFlyer.params;
            if (currentParams != null && currentParams.isForwardPaymentsEnabled()) {
                info.forwardPaymentsEnabled = true;
                // Receipt checks are forwarded only when payment forwarding is on.
                service.registerHandler("BankCheckReceipt", new BankCheckReceiptHandler());
            }
        }
        if (result && isForwardMetricsEnabled()) {
            info.forwardMetricsEnabled = true;
        }
        if (result) {
            // The online handler is registered on any successful configure.
            service.registerHandler("online", new OnlineHandler());
        }

        return result;
    }

    @NonNull
    @Override
    public final String getAppsFlyerId() {
        return ((MRGSAnalyticsImpl) MRGSAnalytics.getInstance()).appsFlyer.getAppsFlyerId();
    }

    @Override
    public final void setCustomerUserId(@NonNull String userId) {
        AppsFlyerIntegration appsFlyer = ((MRGSAnalyticsImpl) MRGSAnalytics.getInstance()).appsFlyer;
        // No id is set while the static customer user id switch is off, or when the params ask for
        // the device id to be used as the user id.
        if (MRGSAppsFlyer.customerUserIdEnabled) {
            if (!appsFlyer.params.shouldUseDeviceIdAsUserId()) {
                MRGSLog.d("MRGSAppsFlyer set customer user Id: " + userId);
                // The first id also logs the session, later ones only update the id
                if (appsFlyer.isFirstCustomerUserId) {
                    appsFlyer.isFirstCustomerUserId = false;
                    AppsFlyerLib.getInstance().setCustomerIdAndLogSession(userId, MRGService.getAppContext());
                } else {
                    AppsFlyerLib.getInstance().setCustomerUserId(userId);
                }
            }
        }
    }

    @Override
    public final void addMetric(int value, int level, @NonNull String metricCode, int objectId) {
        // Drops the metric with a debug log while forwarding is off; otherwise packs it under
        // metricCode for sendMetric.
        if (!isForwardMetricsEnabled()) {
            MRGSLog.d("Forward Metrics is disabled couldn't send metric with metric code: " + metricCode);
            return;
        }
        MRGSMap args = new MRGSMap();
        args.put("metricCode", metricCode);
        args.put("value", value);
        args.put("level", level);
        args.put("objectId", objectId);
        sendMetric(args);
    }

    @Override
    public final void addMetric(int metricId, int value, int level, int objectId) {
        // Same as the code variant but keyed by metricId; sendMetric later discards a negative id.
        if (!isForwardMetricsEnabled()) {
            MRGSLog.d("Forward Metrics is disabled couldn't send metric with id: " + metricId);
            return;
        }

        MRGSMap args = new MRGSMap();
        args.put("metricId", metricId);
        args.put("value", value);
        args.put("level", level);
        args.put("objectId", objectId);
        sendMetric(args);
    }

    @Override
    public final void onStart(@NonNull Activity activity) {
        // AppsFlyer is started only when the integration allows it, and startCalled records that
        // it happened.
        if (((MRGSAnalyticsImpl) MRGSAnalytics.getInstance()).appsFlyer.canStart()) {
            AppsFlyerLib.getInstance().start(activity);
            ((MRGSAnalyticsDebugInfo) TorbeRelState.getCheck(MRGSAnalyticsDebugInfo.class)).startCalled = true;
        }
    }

    @Override
    public final void onResume(@NonNull Activity activity) {
        AppsFlyerIntegration appsFlyer = ((MRGSAnalyticsImpl) MRGSAnalytics.getInstance()).appsFlyer;
        // Work for resume is posted through ThreadUtils with the shared integration rather than
        // run inline.
        ThreadUtils.post(new androidx.activity.g_2(appsFlyer, 11));
    }

    @Override
    public final void logAdRevenue(@NonNull String networkName, @NonNull String mediationNetworkName, double revenue, @NonNull String currency, Map additionalParams) {
        final RemoteConfig config = ConfigRegistry.getInstance().getRemoteConfig();
        // Nothing is sent while the remote config is missing or disabled, and no log says so.
        if (config != null && config.enabled) {
            if (!MediationNetworks.adRevenueInitialized)
                MRGSLog.d("MRGSAnalytics#logAdRevenue wasn't sent, cause: AppsFlyerAdRevenue wasn't initialized.");
            else
                MRGSDevice.getInstance().getOpenUDID(new AdRevenueCallback(currency, mediationNetworkName, revenue, networkName, additionalParams));
        }
    }

    public static boolean isForwardMetricsEnabled() {
        // False when the integration has no params, as after a failed configure.
        MRGSAppsFlyerParams params = ((MRGSAnalyticsImpl) MRGSAnalytics.getInstance()).appsFlyer.params;
        return params != null && params.isForwardMetricsEnabled();
    }

    public static void sendMetric(@NonNull MRGSMap args) {
        MRGSAnalytics analytics = MRGSAnalytics.getInstance();

        Integer metricId = (Integer) args.get("metricId");
        // A negative id such as -1 drops the metric silently.
        if (metricId != null && metricId < 0)
            return;

        // An id takes precedence over a code: metricId 42 sends event "42" even if metricCode is
        // also set.
        String eventName = metricId != null ? String.valueOf(metricId) : null;
        if (eventName == null)
            eventName = (String) args.get("metricCode");

        if (eventName == null)  {
            MRGSLog.vp("MRGSAnalytics cannot send addMetric, cause eventName is null");
            return;
        }

        // Every value is sent as a string via String.valueOf, so a missing key becomes "null". The
        // level is sent twice, under level and under af_level. For value 5 and level 3, the data
        // holds "5", "3" and "3".
        Map data = new HashMap(4);
        data.put("value", String.valueOf(args.get("value")));
        data.put("level", String.valueOf(args.get("level")));
        data.put("af_level", String.valueOf(args.get("level")));
        data.put("objectId", String.valueOf(args.get("objectId")));

        analytics.getAppsFlyer().sendEvent(eventName, data);
    }
}
