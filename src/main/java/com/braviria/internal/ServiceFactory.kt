package com.braviria.internal

import android.content.Context
import com.braviria.BraviriaParams
import org.koin.core.parameter.ParametersHolder

/**
 * Builds AdConfig from three scope values keyed by Context, IdResolver and BraviriaParams. Their
 * order must match the constructor's parameter order.
 */
internal object ServiceFactory : Function2<org.koin.core.scope.Scope, ParametersHolder, AdConfig> {
    override fun invoke(
        scope: org.koin.core.scope.Scope,
        it: ParametersHolder,
    ) = AdConfig(
        scope.a(
            null,
            com.braviria.internal.KoinClassHelper.koinClass(scope, "\$this\$single", it, "it", Context::class.java),
            null,
        ),
        scope.a(
            null,
            IdResolver::class,
            null,
        ),
        scope.a(
            null,
            BraviriaParams::class,
            null,
        ),
    )
}
