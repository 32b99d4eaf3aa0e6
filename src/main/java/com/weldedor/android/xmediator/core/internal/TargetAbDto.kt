package com.weldedor.android.xmediator.core.internal

import w9.c_2

internal data class TargetABDTO(
  @c_2("id")
  private val id: Int,
  @c_2("group")
  private val group: String
)
