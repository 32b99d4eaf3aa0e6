/*
 * Acts as a function that hands any block it is given to runOnMainThread.
 */
package com.weldedor.android.xmediator.core.internal

internal object AnalyticsEvent : (() -> Unit) -> Unit {
    override fun invoke(function: () -> Unit) {
        runOnMainThread(function)
    }
}
