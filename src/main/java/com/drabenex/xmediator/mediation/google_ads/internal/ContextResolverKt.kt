package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.content.Context

import java.lang.ref.WeakReference

// Uses the activity when the load params ask for it and it is still alive, else the application context.
public fun resolveContext(
    loadParams: LoadParams,
    activityWeakReference: WeakReference<Activity>,
    applicationContext: Context
): Context = (if (loadParams.useActivityContext) { activityWeakReference.get() } else { null }) ?: applicationContext
