/*
 * Koin definition that ignores its scope and parameters and always returns the BraviriaParams
 * given at construction.
 */
package com.braviria.internal

import com.braviria.BraviriaParams
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ParamsSingleProvider(private val params: BraviriaParams) : (Scope, ParametersHolder) -> BraviriaParams {
    override fun invoke(p1: Scope, p2: ParametersHolder): BraviriaParams = params
}
