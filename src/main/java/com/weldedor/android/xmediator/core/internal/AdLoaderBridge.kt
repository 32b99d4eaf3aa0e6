/*
 * Adapts an adapter loader to the AdInitializer contract for rewarded ads.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application
import java.lang.ref.WeakReference

internal class AdLoaderBridge : AdInitializer<AdShower> {

    /**
     * Delegates straight to createRewardedAdapter with the config's parameters; a null from the
     * loader is passed on unchanged.
     */
    override suspend fun load(
        adapterLoader: AdapterLoader,
        config: AdapterConfig,
        application: Application,
        listenerReference: WeakReference<ShowListener>
    ): AdShower? = adapterLoader.createRewardedAdapter(config.parameters, application, listenerReference)
}
