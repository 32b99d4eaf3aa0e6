/*
 * Koin definition that creates a new OmidActivator each time it is invoked, using neither the
 * scope nor the parameters.
 */
package com.braviria.internal

import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object OmidActivatorDefinition : Function2<Scope, ParametersHolder, OmidActivator> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = OmidActivator()
}
