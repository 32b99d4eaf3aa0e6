/*
 * Launches an ad network adapter by passing only the adapter config's settings, with the
 * application and weak activity reference, to the loader.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.app.Application
import java.lang.ref.WeakReference

internal class AppLaunchDelegate : AdInitializer {
    override suspend fun launch(
        config: AdapterLoader2,
        adapterConfig: AdapterConfig2,
        appContext: Application,
        activityRef: WeakReference<Activity>
    ): AdNetworkAdapter2 {
        return config.load(adapterConfig.settings, appContext, activityRef)
    }
}
