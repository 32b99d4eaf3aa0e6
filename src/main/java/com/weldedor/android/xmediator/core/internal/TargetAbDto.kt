/*
 * Gson DTO pairing a numeric id with a group name string.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class TargetABDTO(
  @SerializedName("id")
  private val id: Int,
  @SerializedName("group")
  private val group: String
)
