/*
 * Koin factory that builds a FileResourceLoader from dependencies resolved in the given scope; the
 * parameters holder is ignored.
 */
package com.braviria.internal

import java.io.File
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FileModuleDefinition : (Scope, ParametersHolder) -> FileResourceLoader {

    fun getFile(scope: Scope): File {
        return scope.get(ModuleQualifiers.fileDirectory)
    }

    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): FileResourceLoader {
        return createService(scope, parametersHolder)
    }

    fun createService(
        scope: Scope,
        it: ParametersHolder,
    ): FileResourceLoader {
        // The directory is passed as a lambda, so it is looked up in the scope each time it is
        // called, not once here.
        return FileResourceLoader(
            { getFile(scope) },
            scope.get<EventTracker>(),
            scope.get(),
            scope.get<ResourceLoaderService>(),
        )
    }
}
