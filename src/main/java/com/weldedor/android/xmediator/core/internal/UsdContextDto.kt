package com.weldedor.android.xmediator.core.internal

import w9.c_2

/**
 * The defaults of 0.0 and null allow construction with no arguments.
 */
internal class UsdContextDTO(
  @c_2("usd")
  var usd: Double = 0.0,
  @c_2("context")
  var context: UserContextDTO? = null
)
