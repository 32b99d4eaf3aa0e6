/*
 * Maps user and purchase properties to Gson JSON keys through SerializedName. Keys starting with $
 * are written as \$ inside Kotlin strings. The fields are private, so Gson reads them by
 * reflection. Gson skips null fields by default, so every nullable property here may be absent
 * from the JSON.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

class UserProperties2(
    @SerializedName("app_user_id") private val appUserId: String?,
    @SerializedName("\$install_date") private val installDate: Long?,
    @SerializedName("\$lt_iap_count") private val iapCount: Int?,
    @SerializedName("\$lt_iap_spend") private val iapSpend: Double?,
    @SerializedName("\$iap_currency") private val iapCurrency: String?,
    @SerializedName("\$cp") private val checkoutProperties: Map<String, Any>,
    @SerializedName("\$plugins") private val plugins: Map<String, Any>?,
)
