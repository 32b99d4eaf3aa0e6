package com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation

/**
 * Where the in-app network testing screen goes next.
 */
internal sealed class Navigation {
    data object Exit : Navigation()
}
