/*
 * Gson-filled rule of type, metric, operator and threshold; its lateinit fields throw if read
 * before deserialization sets them, and threshold stays 0.0 when absent.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

class ThresholdRule {
    @SerializedName("type")
    private lateinit var type: String

    @SerializedName("metric")
    public lateinit var metric: MatchWindowRule
        private set

    @SerializedName("operator")
    public lateinit var operator: String
        private set

    @SerializedName("threshold")
    public var threshold: Double = 0.0
        private set
}
