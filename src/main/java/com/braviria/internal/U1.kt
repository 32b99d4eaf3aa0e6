/*
 * Gets a ConfigResolver from Koin: from the component's own scope when it is a scope component,
 * otherwise from the global container.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class ConfigResolverInjector(private val koinComponent: KoinComponent) :
    Function0<ConfigResolver> {

    override fun invoke(): ConfigResolver =
        koinComponent.run {
            if (this is KoinScopeComponent) scope.get()
            else getKoin().get()
        }
}
