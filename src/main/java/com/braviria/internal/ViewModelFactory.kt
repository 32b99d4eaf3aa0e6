/*
 * ViewModel factory backed by a map of injected providers keyed by class. create first looks for
 * the exact key, then checks assignable keys in map iteration order, and returns the chosen
 * provider's result cast to the requested type.
 */
package com.braviria.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

internal class ViewModelFactory(
    private val creators: Map<Class<*>, @JvmSuppressWildcards Provider<ViewModel?>>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Falls back to a creator registered for a subclass of the requested class
        val modelCreator: Provider<ViewModel?>? =
            creators[modelClass] ?: creators.entries.firstOrNull {
                modelClass.isAssignableFrom(it.key)
            }?.value
        if (modelCreator == null) {
            // Reached when no key matches, either exactly or by subclass. The message names the
            // requested class.
            throw IllegalArgumentException("Unknown model class $modelClass")
        }

        return try {
            modelCreator.get() as T
        } catch (e: Exception) {
            // Any exception from the provider is wrapped in a RuntimeException, with the original
            // kept as the cause.
            throw RuntimeException(e)
        }
    }
}
