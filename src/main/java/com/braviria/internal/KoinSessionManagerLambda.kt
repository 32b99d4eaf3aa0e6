/*
 * Resolves a SessionManager from Koin. A scoped component gets it from its own scope and any other
 * component from the root scope. Koin's get throws if no definition exists.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class KoinSessionManagerLambda(
    val koinComponent: KoinComponent,
) : Function0<SessionManager> {
    override fun invoke(): SessionManager {
        return when (koinComponent) {
            is KoinScopeComponent ->
                (koinComponent as KoinScopeComponent).scope.get<SessionManager>()

            else ->
                koinComponent.getKoin().scopeRegistry.rootScope.get<SessionManager>()
        }
    }
}
