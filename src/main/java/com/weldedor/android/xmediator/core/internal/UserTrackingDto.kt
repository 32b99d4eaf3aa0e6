package com.weldedor.android.xmediator.core.internal

import w9.c_2

/**
 * All fields are private and nothing in this class reads them.
 */
internal class UserTrackingDto(
    @c_2("tf_id")
    private val trackingId: String,
    @c_2("uat")
    private val userActionTimeout: Int,
    @c_2("utt")
    private val userTrackingTimeout: Int,
    @c_2("by_type")
    private val countsByType: Map<String, ImpressionStatsDto>,
    @c_2("iap")
    private val inAppPurchases: List<InAppProductDto>
)
