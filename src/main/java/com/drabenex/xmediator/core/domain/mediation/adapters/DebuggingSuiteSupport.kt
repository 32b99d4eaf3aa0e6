package com.drabenex.xmediator.core.domain.mediation.adapters

import android.content.Context

/**
 * A mediation network that can tell the Debugging Suite's health check whether its own SDK was
 * already initialized by the app, outside the mediation.
 */
interface DebuggingSuiteSupport {
    fun isBaseSdkInitialized(context: Context): Boolean
}
