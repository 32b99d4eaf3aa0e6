/*
 * Implements LoadableAdapterLoader by passing the request's extras, the application and the weakly
 * held activity to the network loader's rewarded-adapter loading, and returns its result.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.NetworkAdapterLoader
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdInstanceRequest
import java.lang.ref.WeakReference

internal class MediationAdapterLoader : LoadableAdapterLoader {

    override suspend fun create(loader: NetworkAdapterLoader, request: AdInstanceRequest, application: Application, reference: WeakReference<Activity>
    ): Either<AdapterLoadError, Loadable> {
        // Only the request's extras are read here, and the Either of AdapterLoadError or Loadable
        // comes back unchanged.
        return loader.loadRewardedAdapter(request.extras, application, reference)
    }
}
