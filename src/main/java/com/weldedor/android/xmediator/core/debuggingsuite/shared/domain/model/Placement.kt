package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model

data class Placement(
    val id: String,
    val name: String,
)
