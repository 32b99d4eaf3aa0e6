/*
 * Core module adapter that exposes the SDK's application context and its own Logger, and registers
 * identifier providers in the SDK's shared provider map.
 */
package com.braviria.internal

import android.content.Context
import com.braviria.internal.identifier.IdProvider
import com.braviria.internal.modules.Core
import com.braviria.internal.modules.Logger

internal class CoreModuleImpl(private val core: BraviriaSdk) : Core {

    /**
     * Read once at construction, so it holds the context the SDK had at that moment.
     */
    override val context: Context = core.appContext

    override val logger: Logger = Logger()

    override fun registerIdentifierProvider(idName: String, provider: IdProvider) {
        val idProviders = core.identifierProvider

        // Each name can be registered only once, and a repeated name throws rather than replacing
        // the first provider.
        if (idProviders.providers.containsKey(idName)) {
            throw IllegalStateException("Provider $idName is already registered")
        }

        idProviders.providers[idName] = provider
    }
}
