/*
 * Returns true only when the app is foreground and the ad is shown.
 */
package com.weldedor.android.xmediator.core.internal

private fun isForegroundShown(appState: AppState, showState: ShowState): Boolean =
    appState == AppState.Foreground && showState == ShowState.Shown
