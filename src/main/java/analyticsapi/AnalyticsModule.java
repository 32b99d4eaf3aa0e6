package analyticsapi;

import java.util.Map;

/**
 * What the core asks of the analytics module: the AppsFlyer id, the customer user id, and the
 * metrics and ad revenue that it forwards to AppsFlyer.
 */
public interface AnalyticsModule {
    void setCustomerUserId(String customUserId);

    void sendMetric(int metricId, int value, int level, int objectId);

    void sendMetricByCode(int value, int level, int objectId, String metricCode);

    void sendAdRevenue(String monetizationNetwork, String mediationNetwork, double eventRevenue,
                       String revenueCurrency, Map<String, Object> additionalParameters);

    String getAppsFlyerId();
}
