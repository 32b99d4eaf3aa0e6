/*
 * Builds a RepositoryHolder around the BraviriaMarker that scope.a returns. DependencyModule
 * registers this as a factory, so each call makes a new holder.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class FactoryDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return RepositoryHolder(scope.a(
            null,
            KoinClassHelper.koinClass(scope, "${'$'}this${'$'}factory", parameters, "it", BraviriaMarker::class.java),
            null
        ) as BraviriaMarker)
    }
}
