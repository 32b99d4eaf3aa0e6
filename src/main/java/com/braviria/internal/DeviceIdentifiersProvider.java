/*
 * Builds a registry of device identifier providers, keyed by IdType, from six upstream providers.
 * Every get resolves all six and casts each result to its provider type. Any null result is left
 * out of the map, so the registry holds between zero and six entries. The GAID entry comes from
 * the gaidProvider field, which holds a ContextInfoProvider2; the MRGS_DEVICE_ID entry comes from
 * mrgsProvider, which holds a ContextDeviceProvider.
 */
package com.braviria.internal;

import javax.inject.Provider;

import com.braviria.internal.identifier.IdProviderRegistry;

import java.util.LinkedHashMap;


public final class DeviceIdentifiersProvider implements Provider {
    public final ContextInfoProvider2 gaidProvider;
    public final ClientConfigProvider afidProvider;
    public final StorageProvider oaidProvider;
    public final ContextInfoProvider asidProvider;
    public final NetworkProvider odidProvider;
    public final ContextDeviceProvider mrgsProvider;

    public DeviceIdentifiersProvider(DependencyFactory dependencyFactory, ContextInfoProvider2 contextInfoProvider2, StorageProvider storageProvider, ClientConfigProvider clientConfigProvider, ContextInfoProvider contextInfoProvider, NetworkProvider networkProvider, ContextDeviceProvider contextDeviceProvider) {
        this.gaidProvider = contextInfoProvider2;
        this.oaidProvider = storageProvider;
        this.afidProvider = clientConfigProvider;
        this.asidProvider = contextInfoProvider;
        this.odidProvider = networkProvider;
        this.mrgsProvider = contextDeviceProvider;
    }

    @Override
    public final Object get() {
        AdvertisingIdProvider advertisingIdProvider = (AdvertisingIdProvider) gaidProvider.get();
        HuaweiIdProvider huaweiIdProvider = (HuaweiIdProvider) oaidProvider.get();
        AfidProvider afidProvider = (AfidProvider) this.afidProvider.get();
        AsidProvider asidProvider = (AsidProvider) this.asidProvider.get();
        OdidProvider odidProvider = (OdidProvider) this.odidProvider.get();
        OpenUdidProvider openUdidProvider = (OpenUdidProvider) mrgsProvider.get();
        // A LinkedHashMap keeps insertion order, so iteration follows GAID, OAID, AFID, ASID,
        // ODID, MRGS_DEVICE_ID, skipping absent types. For example, if only the AFID and ODID
        // providers resolve, the map holds just those two, in that order.
        LinkedHashMap providersByType = new LinkedHashMap();
        if (advertisingIdProvider != null) {
            providersByType.put(IdType.GAID, advertisingIdProvider);
        }
        if (huaweiIdProvider != null) {
            providersByType.put(IdType.OAID, huaweiIdProvider);
        }
        if (afidProvider != null) {
            providersByType.put(IdType.AFID, afidProvider);
        }
        if (asidProvider != null) {
            providersByType.put(IdType.ASID, asidProvider);
        }
        if (odidProvider != null) {
            providersByType.put(IdType.ODID, odidProvider);
        }
        if (openUdidProvider != null) {
            providersByType.put(IdType.MRGS_DEVICE_ID, openUdidProvider);
        }
        // If all six providers resolve to null, the registry is still created, with an empty map.
        return new IdProviderRegistry(providersByType);
    }
}
