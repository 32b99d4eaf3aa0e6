/*
 * Captures an ad revenue amount together with its creation time and optional string details taken
 * from a loosely typed parameter map.
 */
package com.braviria.internal

internal class AdRevenueInfo(val revenue: Double, params: Map<String, Any?>) {
    val timestamp = System.currentTimeMillis()
    /**
     * "precision" wins over "revenuePrecision"; a key that is present but holds a non-String value
     * yields null and does not fall through to the other key.
     */
    val precision = when {
        params.containsKey("precision") -> params["precision"]
        params.containsKey("revenuePrecision") -> params["revenuePrecision"]
        else -> null
    } as? String
    val adNetwork = when {
        params.containsKey("adNetwork") -> params["adNetwork"]
        params.containsKey("networkName") -> params["networkName"]
        else -> null
    } as? String
    val customSdkNetworkName = params["customSdkNetworkName"] as? String
}
