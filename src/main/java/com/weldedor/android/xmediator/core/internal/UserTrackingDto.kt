/*
 * Gson model of user-tracking data: a tracking id, two timeouts, impression stats per type and
 * in-app purchase records, all held as private values.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal class UserTrackingDto(
    @SerializedName("tf_id")
    private val trackingId: String,
    @SerializedName("uat")
    private val userActionTimeout: Int,
    @SerializedName("utt")
    private val userTrackingTimeout: Int,
    @SerializedName("by_type")
    private val countsByType: Map<String, ImpressionStatsDto>,
    @SerializedName("iap")
    private val inAppPurchases: List<InAppProductDto>
)
