/*
 * Implements AdInitializer by asking the adapter loader to build an interstitial adapter from the
 * config's bid response id, the application and the optional weak listener.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application
import java.lang.ref.WeakReference

internal class AdLoadingInvoker : AdInitializer {

    override suspend fun invoke(
        adapterLoader: AdapterLoader,
        adapterConfig: AdapterConfig,
        application: Application,
        weakEventListener: WeakReference<*>?,
    ): Any? = adapterLoader.createInterstitialAdapter(adapterConfig.bidResponseId, application, weakEventListener)
}
