/*
 * Creates a DeviceInfo3 on each get by resolving the context, params, identifier registry and
 * billing country provider at call time, so nothing is fetched when the factory itself is built.
 * Each call constructs a new DeviceInfo3 from the four resolved values, passed in constructor
 * order.
 */
package com.braviria.internal

import javax.inject.Provider

import android.content.Context
import com.braviria.BraviriaParams
import com.braviria.internal.identifier.IdProviderRegistry

internal class DeviceInfo3Factory(dependencyFactory: DependencyFactory,
                        private val contextProvider: Provider<Context>,
                        private val paramsProvider: Provider<BraviriaParams>,
                        private val idProviders: Provider<IdProviderRegistry>,
                        private val googleStore: Provider<BillingCountryCodeProvider>) : Provider<DeviceInfo3> {

    override fun get(): DeviceInfo3 {
        val context = contextProvider.get()
        val params = paramsProvider.get()
        val idProviders = this.idProviders.get()
        val googleStore = this.googleStore.get()
        return DeviceInfo3(context, params, idProviders, googleStore)
    }
}
