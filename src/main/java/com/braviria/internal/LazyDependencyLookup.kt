/*
 * Supplies an AdsCoordinator on each call. It takes it from the owner's scope when the owner is a
 * KoinScopeComponent, otherwise from the owner's Koin instance.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class LazyDependencyLookup(private val owner: KoinComponent) : () -> AdsCoordinator {
    override fun invoke(): AdsCoordinator {
        val koinCtx = owner
        return when (koinCtx) {
            is KoinScopeComponent -> koinCtx.scope.get()
            else -> koinCtx.getKoin().get()
        }
    }
}
