/*
 * Koin definition that creates a fresh PopupChromeClient on each call, ignoring the scope and
 * parameters.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PopupChromeClientFactoryDefinition : Function2<Scope, ParametersHolder, PopupChromeClient> {
    override fun invoke(it: Scope, parameters: ParametersHolder) = PopupChromeClient()
}
