/*
 * Gets the OmidActivator for a Koin component. A KoinScopeComponent goes through its own scope,
 * and any other component goes through getKoin(); the result is cast to Object?.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class OmidActivatorResolver(
    private val koinComponent: KoinComponent,
) : Function0<Object?> {
    override fun invoke(): Object? {
        val component = koinComponent
        return if (component is KoinScopeComponent) {
            return component.scope.a(null, OmidActivator::class, null) as Object?
        } else {
            component.getKoin().a.b.a(null, OmidActivator::class, null) as Object?
        }
    }
}
