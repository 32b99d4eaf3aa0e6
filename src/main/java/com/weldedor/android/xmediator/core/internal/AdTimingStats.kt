/*
 * Holds ad timing and session figures for Gson, whose SerializedName annotations map each field to
 * a short JSON key.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal class AdTimingStats(@SerializedName("tsfa") private val timeSinceFirstAd: Long, @SerializedName("tsla") private val timeSinceLastAd: Long?, @SerializedName("sc") private val sessionCount: Int?, @SerializedName("fcpm") private val fillCpmByPlacement: Map<String, Float?>?, @SerializedName("tslv") private val lastViewTimes: Map<String, Long>?)
