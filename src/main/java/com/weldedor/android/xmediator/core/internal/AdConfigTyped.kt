package com.weldedor.android.xmediator.core.internal

/**
 * A fullscreen ad spot; [value] says which fullscreen format it is.
 */
internal data class AdConfigTyped(val value: FullscreenFormat) : AdSpotType()

/**
 * The fullscreen formats an [AdConfigTyped] spot stands for: app open, interstitial
 * ([BannerStandardType]) and rewarded ([BannerLeaderType]).
 */
internal sealed class FullscreenFormat

internal data object AppOpenDefault : FullscreenFormat()

internal data object BannerStandardType : FullscreenFormat()

internal data object BannerLeaderType : FullscreenFormat()
