/*
 * Gson-mapped record of one cached ad instance, where short JSON keys such as "p", "pr" and "pid"
 * bind to partner, priority and placement, and every field is private.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class AdRepoCacheInstanceDto(
    @SerializedName("id")
    private val id: String,
    @SerializedName("p")
    private val partner: String,
    @SerializedName("ecpm")
    private val ecpm: Double,
    @SerializedName("pr")
    private val priority: Int,
    @SerializedName("pid")
    private val placement: String,
)
