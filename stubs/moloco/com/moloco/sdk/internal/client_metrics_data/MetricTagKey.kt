// Stand-in for the Moloco SDK's metric tag keys.
package com.moloco.sdk.internal.client_metrics_data

enum class MetricTagKey(val value: String) {
    Feature("feature"),
    Result("result"),
    Step("step"),
    DeliveryPath("delivery_path"),
    Reason("reason"),
    AdType("ad_type");

    fun value(): String = value
}
