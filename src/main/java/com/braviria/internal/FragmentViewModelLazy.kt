/*
 * Resolves a VideoAdViewModel for a fragment through Koin. It takes the view-model store from the
 * supplied owner and picks a Koin scope by checking AndroidScopeComponent, then
 * KoinScopeComponent, then KoinComponent's root scope, throwing if the fragment implements none. A
 * ViewModelProvider backed by KoinViewModelFactory then returns the instance, so repeated calls
 * against the same store get the stored view model.
 */
package com.braviria.internal

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.viewmodel.factory.KoinViewModelFactory
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

@PublishedApi
internal class FragmentViewModelLazy(
    private val fragment: Fragment,
    private val storeOwnerProvider: () -> ViewModelStoreOwner,
    private val parametersProvider: () -> ParametersHolder

) : () -> VideoAdViewModel {
    override fun invoke(): VideoAdViewModel {
        // The owner is fetched on each call, so the store follows whatever the provider returns at
        // that moment.
        val viewModelStore = storeOwnerProvider().viewModelStore
        val extras = fragment.defaultViewModelCreationExtras
        // The scope comes from the Koin component the fragment implements
        val scope: Scope = when (fragment) {
            is AndroidScopeComponent -> fragment.scope
            is KoinScopeComponent -> fragment.scope
            is KoinComponent -> fragment.getKoin().scopeRegistry.rootScope
            else -> error("KoinApplication has not been started")
        }
        return ViewModelProvider(
            viewModelStore,
            KoinViewModelFactory(
                VideoAdViewModel::class,
                scope,
                null,
                parametersProvider
            ),
            extras
        ).get(VideoAdViewModel::class.java)
    }
}
