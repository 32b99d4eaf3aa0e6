/*
 * Holds a revenue amount and its creation time, reading precision and network name from a
 * parameter map in which either of two keys may supply each value.
 */
package com.braviria.internal

internal class AdRevenueData(val value: Double, params: Map<String, Any>) {
    val timestampMillis: Long = System.currentTimeMillis()
    /**
     * The first key present wins: if its value isn't a String, the result is null and the second
     * key is not tried.
     */
    val precision = when {
        params.containsKey("precision") -> params["precision"] as? String
        params.containsKey("revenuePrecision") -> params["revenuePrecision"] as? String
        else -> null
    }
    val networkName = when {
        params.containsKey("adNetwork") -> params["adNetwork"] as? String
        params.containsKey("networkName") -> params["networkName"] as? String
        else -> null
    }
    val customSdkNetworkName = params["customSdkNetworkName"] as? String
}
