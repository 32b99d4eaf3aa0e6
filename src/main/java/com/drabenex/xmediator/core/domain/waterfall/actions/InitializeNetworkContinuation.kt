/*
 * Runs a network adapter loader's initialization for one ad instance request. It builds the
 * initialization request from the request's ad space, uuid and custom properties. The application
 * and activity reference come from the given AdapterLoaderDefault.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.domain.initialization.entities.InitializationRequest
import com.drabenex.xmediator.core.domain.mediation.NetworkAdapterLoader
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdInstanceRequest

internal class InitializeNetworkContinuation(
    private val initializer: NetworkAdapterLoader,
    private val request: AdInstanceRequest,
    private val loader: AdapterLoaderDefault
) {

    /**
     * Returns whatever initialize returns, with the request's uuid sent as the adDisplayId.
     */
    suspend operator fun invoke() =
        initializer.initialize(
            initializationRequest = InitializationRequest(
                adSpace = request.adSpace,
                adDisplayId = request.uuid,
                customProperties = request.customProperties
            ),
            application = loader.application,
            activityReference = loader.activityReference
        )
}
