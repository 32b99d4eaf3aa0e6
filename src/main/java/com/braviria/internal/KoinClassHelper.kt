/*
 * Returns the Kotlin class for the given Java class. The scope, names and parameters passed in are
 * not used.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder

public abstract class KoinClassHelper {
    companion object {
        @JvmStatic
        fun koinClass(
            scope: org.koin.core.scope.Scope,
            scopeName: String,
            params: ParametersHolder,
            paramsName: String,
            clazz: Class<*>,
        ) = clazz.kotlin
    }
}
