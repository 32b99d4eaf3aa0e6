package com.drabenex.xmediator.core.domain.banner

/**
 * Whether the app's process is in the foreground, as AppVisibilityState reports it.
 */
internal enum class AppVisibility {
    Foreground,
    Background,
}
