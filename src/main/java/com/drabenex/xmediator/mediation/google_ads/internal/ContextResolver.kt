/*
 * Chooses the Context for an ad load. The application context is the default, and the activity is
 * used only when the load parameters ask for it and the activity is still reachable.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference

object ContextResolver {

    fun resolveContext(
        loadParams: LoadParams,
        activityWeakReference: WeakReference<Activity>,
        applicationContext: Context
    ): Context {
        var context: Context = applicationContext
        if (loadParams.useActivityContext) {
            // If the activity has been garbage-collected, get() yields null and the application
            // context is kept.
            activityWeakReference.get()?.let { context = it }
        }
        return context
    }
}
