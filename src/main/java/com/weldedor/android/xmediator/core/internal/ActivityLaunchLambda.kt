/*
 * Suspending callable that has XMediatorInitializer load the advertising id for the held provider
 * and activity.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity

internal class ActivityLaunchLambda(private val provider: XMediatorInitializer, private val activity: Activity) {
    suspend operator fun invoke() {
        XMediatorInitializer.loadAdvertisingId(provider, activity)
    }
}
