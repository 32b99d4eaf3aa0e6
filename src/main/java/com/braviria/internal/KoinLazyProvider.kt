/*
 * Resolves AdsCenterScope from the owner's own Koin scope when the owner has one, and from the
 * global Koin container otherwise.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class KoinLazyProvider(private val owner: KoinComponent) : () -> AdsCenterScope {

    override fun invoke(): AdsCenterScope {
        return if (owner is KoinScopeComponent) {
            owner.scope.get()
        } else {
            owner.getKoin().get()
        }
    }
}
