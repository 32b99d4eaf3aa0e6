/*
 * Gets a List registered under the given qualifier, which may be null, from Koin. It uses the
 * component's own scope when it is a scope component, otherwise the global container.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.qualifier.Qualifier

internal class QualifiedListInjector(
    private val koinComponent: KoinComponent,
    private val qualifier: Qualifier?
) : Function0<List<*>> {

    override fun invoke(): List<*> =
        koinComponent.run {
            if (this is KoinScopeComponent) scope.get<List<*>>(qualifier)
            else getKoin().get<List<*>>(qualifier)
        }
}
