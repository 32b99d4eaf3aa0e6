/*
 * Converts public app, impression and purchase events into plugin analytics entities and passes
 * each one to every analytics service the plugin provider returns, but only while the
 * plugin-routing toggle is on. The conversion and the service call share one try block per
 * service, so an exception from reading the event or from one service is logged as a warning and
 * the loop moves on to the next service. The three static builders format error text for app
 * event, purchase and ad revenue routing.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.AppEvent;
import com.drabenex.xmediator.core.api.entities.CustomProperties;
import com.drabenex.xmediator.core.api.entities.ImpressionData;
import com.drabenex.xmediator.core.api.entities.PurchaseEvent;
import com.drabenex.xmediator.core.domain.plugin.AnalyticsService;
import com.drabenex.xmediator.core.domain.plugin.PluginServiceProvider;
import com.drabenex.xmediator.core.domain.plugin.entities.AnalyticsAppEvent;
import com.drabenex.xmediator.core.domain.plugin.entities.AnalyticsImpressionData;
import com.drabenex.xmediator.core.domain.plugin.entities.AnalyticsPurchaseEvent;
import com.drabenex.xmediator.core.utils.XMediatorToggles;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.util.Map;

public final class AnalyticsEventRouter {
    public static volatile AnalyticsEventRouter instance;

    public static void routeAppEvent(AppEvent appEvent) {
        Map map;
        // The toggle is read once per call; when it is off, the event is not converted and no
        // service is contacted.
        if (XMediatorToggles.INSTANCE.isPluginAnalyticsEventRoutingEnabled$com_weldedor_android_xmediator_core()) {
            for (AnalyticsService analyticsService : PluginServiceProvider.INSTANCE.allAnalytics$com_weldedor_android_xmediator_core()) {
                try {
                    AnalyticsAppEvent.Companion.getClass();
                    String name = appEvent.getName();
                    CustomProperties properties = appEvent.getProperties();
                    // Null properties, or properties whose getAll returns null, fall back to
                    // kotlin.collections.r0_2.e(), so the event is still delivered.
                    if (properties == null || (map = properties.getAll()) == null) {
                        map = kotlin.collections.r0_2.e();
                    }
                    analyticsService.logEvent(new AnalyticsAppEvent(name, map, appEvent.getCustom$com_weldedor_android_xmediator_core()));
                } catch (Exception exception) {
                    XMediatorLogger.INSTANCE.warning_brL6HTI(LogTags5.tag, new ExceptionMessageSelector(9, exception));
                }
            }
        }
    }

    public static void routeImpression(ImpressionData impressionData) {
        if (XMediatorToggles.INSTANCE.isPluginAnalyticsEventRoutingEnabled$com_weldedor_android_xmediator_core()) {
            for (AnalyticsService analyticsService : PluginServiceProvider.INSTANCE.allAnalytics$com_weldedor_android_xmediator_core()) {
                try {
                    AnalyticsImpressionData.Companion.getClass();
                    // Copies ten impression fields one to one; because this runs inside the try, a
                    // failure while reading the impression is only logged.
                    AnalyticsImpressionData analyticsImpressionData = new AnalyticsImpressionData(impressionData.getEcpm(), impressionData.getRevenue(), impressionData.getMediation(), impressionData.getAdNetwork(), impressionData.getSubNetworkName(), impressionData.getCreativeId(), impressionData.getAdSpace(), impressionData.getPlacementId(), impressionData.getId(), impressionData.getAdType());
                    analyticsService.logImpression(analyticsImpressionData);
                } catch (Exception exception) {
                    XMediatorLogger.INSTANCE.warning_brL6HTI(LogTags5.tag, new ExceptionMessageSelector(8, exception));
                }
            }
        }
    }

    public static void routePurchase(PurchaseEvent purchaseEvent) {
        if (XMediatorToggles.INSTANCE.isPluginAnalyticsEventRoutingEnabled$com_weldedor_android_xmediator_core()) {
            for (AnalyticsService analyticsService : PluginServiceProvider.INSTANCE.allAnalytics$com_weldedor_android_xmediator_core()) {
                try {
                    AnalyticsPurchaseEvent.Companion.getClass();
                    // A fresh entity is built for each service from the amount, currency, SKU and
                    // name.
                    analyticsService.logPurchase(new AnalyticsPurchaseEvent(purchaseEvent.getAmount(), purchaseEvent.getCurrency(), purchaseEvent.getSku(), purchaseEvent.getName()));
                } catch (Exception exception) {
                    XMediatorLogger.INSTANCE.warning_brL6HTI(LogTags5.tag, new ExceptionMessageSelector(10, exception));
                }
            }
        }
    }

    public static final String appEventErrorMessage(Exception exception) {
        return "Error routing app event: " + qj.d_2.b(exception);
    }

    public static final String purchaseErrorMessage(Exception exception) {
        return "Error routing purchase: " + qj.d_2.b(exception);
    }

    public static final String adRevenueErrorMessage(Exception exception) {
        return "Error routing ad revenue: " + qj.d_2.b(exception);
    }
}
