/*
 * Gets the SessionManager the same way OmidActivatorResolver does. It uses the component's own
 * scope if it is a KoinScopeComponent, and getKoin() otherwise, but returns the result uncast.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class SessionManagerResolver(
    private val koinComponent: KoinComponent,
) : Function0<Any?> {
    override fun invoke(): Any? {
        val component = koinComponent
        return if (component is KoinScopeComponent) {
            return component.scope.a(null, SessionManager::class, null)
        } else {
            component.getKoin().a.b.a(null, SessionManager::class, null)
        }
    }
}
