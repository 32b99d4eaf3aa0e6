/*
 * Builds a FileViewModel from the Koin scope together with one injection-time parameter, the bid
 * ID.
 */
package com.braviria.internal

import android.app.Application
import java.io.File
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * A factory for creating a FileViewModel instance.
 */
object FileViewModelFactory : (Scope, ParametersHolder) -> FileViewModel {

    override fun invoke(scope: Scope, parameters: ParametersHolder): FileViewModel {
        val application = scope.get<Application>()
        // The bid ID comes from the caller's parameters rather than the scope, so this view model
        // must be requested with a String parameter.
        val bidId = parameters.get<String>()
        // The ads directory is resolved by qualifier.
        val defaultAdsDir = scope.get<File>(DiQualifiers.defaultAdsDir)
        val repositoryHolder = scope.get<RepositoryHolder>()
        return FileViewModel(
            application = application,
            bidId = bidId,
            defaultAdsDir = defaultAdsDir,
            repositoryHolder = repositoryHolder
        )
    }
}
