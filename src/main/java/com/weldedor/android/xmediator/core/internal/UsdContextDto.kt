/*
 * Gson DTO with mutable USD amount (default 0.0) and optional user context.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal class UsdContextDTO(
  @SerializedName("usd")
  var usd: Double = 0.0,
  @SerializedName("context")
  var context: UserContextDTO? = null
)
