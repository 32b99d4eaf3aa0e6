/*
 * Supplies the JS bridge list: three are constructed directly, and a `ProvidedJsBridge` is
 * resolved from the container.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val ItemListFactory: Scope.(ParametersHolder) -> List<JsBridge> = {
    listOf(
        JsEventHandler(),
        VideoJsBridge(),
        AptEventBridge(),
        get<ProvidedJsBridge>()
    )
}
