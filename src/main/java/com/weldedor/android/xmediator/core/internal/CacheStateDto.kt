/*
 * Gson-serialized cache snapshot: a size and its instance entries under short keys.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class CacheStateDTO(
  @SerializedName("s")
  private val size: Int,
  @SerializedName("i")
  private val instances: List<CacheInstanceDTO>
)
