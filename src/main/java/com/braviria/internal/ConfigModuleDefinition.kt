package com.braviria.internal

import com.braviria.BraviriaConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ConfigModuleDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // The BraviriaConfig must be resolvable in this scope, or AppConfig cannot be built.
        return AppConfig(scope.a(
            null,
            KoinClassHelper.koinClass(scope, "${'$'}this${'$'}single", parameters, "it", BraviriaConfig::class.java),
            null
        ) as BraviriaConfig)
    }
}
