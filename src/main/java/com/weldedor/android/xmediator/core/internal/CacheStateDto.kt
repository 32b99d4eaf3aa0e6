package com.weldedor.android.xmediator.core.internal

import w9.c_2

/**
 * The annotation values "s" and "i" are separate from the property names.
 */
internal data class CacheStateDTO(
  @c_2("s")
  private val size: Int,
  @c_2("i")
  private val instances: List<CacheInstanceDTO>
)
