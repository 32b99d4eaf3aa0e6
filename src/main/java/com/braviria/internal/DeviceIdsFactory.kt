/*
 * Koin factory that builds an IdResolver. It looks up each optional id provider in the scope and
 * keys every one it finds by its IdType. Providers with no definition are left out, so the
 * resolver's map can hold from none to all six entries.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeviceIdsFactory : Function2<Scope, ParametersHolder, IdResolver> {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): IdResolver {
        // buildMap keeps insertion order, so entries follow GAID, OAID, AFID, ASID, ODID,
        // MRGS_DEVICE_ID and skip any absent provider. For example, if only SettingsAdIdProvider
        // and IdentifierStore resolve, the map is {AFID, ASID}.
        val map =
            buildMap<IdType, AdIdProvider> {
                scope.getOrNull<AdvertisingIdProvider>()?.let<AdvertisingIdProvider, Unit> { provider: AdvertisingIdProvider ->
                    this.put(IdType.GAID, provider)
                }
                scope.getOrNull<AdvertisingIdProvider2>()?.let<AdvertisingIdProvider2, Unit> { provider: AdvertisingIdProvider2 ->
                    this.put(IdType.OAID, provider)
                }
                scope.getOrNull<SettingsAdIdProvider>()?.let<SettingsAdIdProvider, Unit> { provider: SettingsAdIdProvider ->
                    this.put(IdType.AFID, provider)
                }
                // IdentifierStore implements AdIdProvider itself, so it sits in the same map as
                // the other providers.
                scope.getOrNull<IdentifierStore>()?.let<IdentifierStore, Unit> { store: IdentifierStore ->
                    this.put(IdType.ASID, store)
                }
                scope.getOrNull<AdvertisingIdProvider3>()?.let<AdvertisingIdProvider3, Unit> { provider: AdvertisingIdProvider3 ->
                    this.put(IdType.ODID, provider)
                }
                scope.getOrNull<AdvertisingInfoProvider>()?.let<AdvertisingInfoProvider, Unit> { provider: AdvertisingInfoProvider ->
                    this.put(IdType.MRGS_DEVICE_ID, provider)
                }
            }
        return IdResolver(
            accessApis =
                map,
        )
    }
}
