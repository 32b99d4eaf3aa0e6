/*
 * Returns an AdsCenterScope. Components that are qb.b go through their own scope's a call; all
 * others go through getKoin().a.b.a.
 */
package com.braviria.internal

internal class KoinScopeResolver(val koinComponent: org.koin.core.component.KoinComponent) :
    Function0<Any?> {

    override fun invoke(): Any? {
        if (koinComponent is qb.b) {
            return koinComponent.scope
                .a(null, AdsCenterScope::class, null)
        }
        return koinComponent.getKoin()
            .a.b.a(null, AdsCenterScope::class, null)
    }
}
