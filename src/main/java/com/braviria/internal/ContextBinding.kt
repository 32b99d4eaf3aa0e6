/*
 * Koin definition that builds a FileStore from the Context resolved in the calling scope; supplied
 * parameters are ignored.
 */
package com.braviria.internal

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ContextBinding: (Scope, ParametersHolder) -> FileStore {
    override fun invoke(scope: Scope, parameters: ParametersHolder): FileStore {
        return FileStore(scope.get<Context>())
    }

}
