/*
 * Koin factory definition that resolves a Context from the scope with the given parameters and
 * builds a ContextHolder from it, returned typed only as Any.
 */
package com.braviria.internal

import android.content.Context
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object ContextFactory3 : (Scope, ParametersHolder) -> Any {

    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = scope.get<Context>(scope.koinClass("\$this\$factory", parameters, "it", Context::class.java), null, null).let { kotlin.b.b(ContextHolder(it)) }
}
