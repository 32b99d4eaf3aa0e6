package com.weldedor.android.xmediator.core.internal

/**
 * What a placement of the ad repository is doing: lazy (loaded only when asked for), idle,
 * loading, or waiting for its retry.
 */
enum class AdPlacementStatus { LAZY, IDLE, LOADING, WAITING }
