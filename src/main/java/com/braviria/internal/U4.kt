/*
 * Koin definition that creates a new InstallInstanceIdStub each time it is invoked, using neither
 * the scope nor the parameters.
 */
package com.braviria.internal

import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object InstallInstanceIdStubDefinition : Function2<Scope, ParametersHolder, InstallInstanceIdStub> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = InstallInstanceIdStub()
}
