/*
 * Gson request body for a purchase event, bundling session id, app, SDK, consent and user
 * properties with test and verbose flags. Device, lifetime stats, A/B tests and context are
 * nullable; JSON keys lts and context map to lifeTimeScopeDto and userContext.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class PurchaseRequestDto(
    @SerializedName("purchase") val purchase: PurchaseEvent2,
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("app") val app: AppInfoDto,
    @SerializedName("sdk") val sdk: SdkInfoDto,
    @SerializedName("test") val test: Boolean,
    @SerializedName("verbose") val verbose: Boolean,
    @SerializedName("device") val device: DeviceInfoDto?,
    @SerializedName("consent") val consent: ConsentDto,
    @SerializedName("user_properties") val userProperties: UserProperties2,
    @SerializedName("lts") val lifeTimeScopeDto: AdTimingStats?,
    @SerializedName("ab_tests") val abTests: List<PlacementDto>?,
    @SerializedName("context") val userContext: UserContextDto?,
)
