package com.weldedor.android.xmediator.core.internal

import serialization.SerializedNameAnnotation

/**
 * Only timeSinceFirstAd is required; the other four fields may be null.
 */
internal class AdTimingStats(@SerializedNameAnnotation("tsfa") private val timeSinceFirstAd: Long, @SerializedNameAnnotation("tsla") private val timeSinceLastAd: Long?, @SerializedNameAnnotation("sc") private val sessionCount: Int?, @SerializedNameAnnotation("fcpm") private val fillCpmByPlacement: Map<String, Float?>?, @SerializedNameAnnotation("tslv") private val lastViewTimes: Map<String, Long>?)
