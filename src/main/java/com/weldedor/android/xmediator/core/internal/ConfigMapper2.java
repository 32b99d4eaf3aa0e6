/*
 * Converts a CachesState into a CachesStateDTO and handles primary and secondary separately with
 * the same steps. A missing primary or secondary becomes null in the DTO, and a null state gives
 * null. Each CacheInstance is copied field by field into a CacheInstanceDTO, keeping list order.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

/**
 * Maps the internal cache snapshot to its DTO. Returns `null` when there is no snapshot.
 */
public abstract class ConfigMapper2 {

    public static CachesStateDTO toDto(CachesState cachesState) {
        CacheStateDTO secondaryDto = null;
        if (cachesState == null) {
            return null;
        }
        CacheState primary = cachesState.primary;
        CacheStateDTO primaryDto;
        if (primary != null) {
            // The size is copied from the state rather than counted from the instance list, so the
            // two can differ.
            int size = primary.size;
            Iterable instances = primary.instances;
            // Uses the collection's size as capacity when instances is a Collection; otherwise it
            // starts at 10.
            ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(instances, 10));
            for (CacheInstance instance : (Iterable<CacheInstance>) instances) {
                // Copies id, network, price, createdAt and expiresAt in that order.
                list.add(new CacheInstanceDTO(instance.id, instance.network, instance.price, instance.createdAt, instance.expiresAt));
            }
            primaryDto = new CacheStateDTO(size, list);
        } else {
            primaryDto = null;
        }
        // Handled independently of primary, so either one, both or neither may be present.
        CacheState secondary = cachesState.secondary;
        if (secondary != null) {
            int size = secondary.size;
            Iterable instances = secondary.instances;
            ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(instances, 10));
            for (CacheInstance instance : (Iterable<CacheInstance>) instances) {
                list.add(new CacheInstanceDTO(instance.id, instance.network, instance.price, instance.createdAt, instance.expiresAt));
            }
            secondaryDto = new CacheStateDTO(size, list);
        }
        return new CachesStateDTO(primaryDto, secondaryDto);
    }
}
