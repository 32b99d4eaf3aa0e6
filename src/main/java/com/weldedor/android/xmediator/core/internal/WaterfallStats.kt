package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

/**
 * Every field is private and carries its short key in SerializedName, for example sessionCount under "sc".
 */
internal class WaterfallStats(
    @SerializedName("tf_id")
    private val tfId: Long,
    @SerializedName("sc")
    private val sessionCount: Int,
    @SerializedName("uat")
    private val uniqueAdTypes: Int,
    @SerializedName("utt")
    private val uniqueTypes: Int,
    @SerializedName("by_type")
    private val byType: Map<String, ImpressionStatsDto>,
    @SerializedName("iap")
    private val iap: List<InAppProductDto>,
)
