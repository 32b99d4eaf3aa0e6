package com.braviria.internal

import android.content.Context
import com.braviria.BraviriaParams
import com.braviria.internal.identifier.IdProviderRegistry
import inject.LazyProvider
import inject.Provider

internal class DeviceInfo3Factory(dependencyFactory: DependencyFactory,
                        private val contextProvider: Provider<Context>,
                        private val paramsProvider: Provider<BraviriaParams>,
                        private val idProviders: LazyProvider<IdProviderRegistry>,
                        private val googleStore: LazyProvider<BillingCountryCodeProvider>) : Provider<DeviceInfo3> {

    /**
     * The lazy providers are resolved on each call, and every call builds a new DeviceInfo3.
     */
    override fun get(): DeviceInfo3 {
        val context = contextProvider.get()
        val params = paramsProvider.get()
        val idProviders = this.idProviders.get()
        val googleStore = this.googleStore.get()
        return DeviceInfo3(context, params, idProviders, googleStore)
    }
}
