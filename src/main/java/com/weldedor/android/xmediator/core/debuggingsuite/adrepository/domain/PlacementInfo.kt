/*
 * Immutable value for one placement's flags and optional state; name and state may be null.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain

import com.weldedor.android.xmediator.core.internal.AdPlacementState

data class PlacementInfo(
    val id: String,
    val name: String?,
    val isEager: Boolean,
    val single: Boolean,
    val fillOnClose: Boolean,
    val state: AdPlacementState?
)
