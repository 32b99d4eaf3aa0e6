package com.weldedor.android.xmediator.core.internal

import android.app.Application
import java.lang.ref.WeakReference

/**
 * Creates the adapter from [InitAdapterInput], passing the configuration's parameters together
 * with the application and its weak reference.
 */
internal class ApplicationReferenceHandler : AdInitializer {
    /**
     * Only the configuration's parameters are used. The application is passed both directly and as
     * the given weak reference, without change.
     */
    @Suppress("UseEmptyCounterpart")
    override suspend fun createAdapter(
        input: InitAdapterInput,
        adapterConfig: AdapterConfig,
        application: Application,
        applicationReference: WeakReference<Application>,
    ): LoadableAdCreator = input.createNativeAdapter(adapterConfig.parameters, application, applicationReference)
}
