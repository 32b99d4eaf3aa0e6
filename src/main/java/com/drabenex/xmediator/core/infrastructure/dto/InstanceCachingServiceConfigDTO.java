/*
 * Gson-mapped cache size. toCacheConfig() turns it into a CacheSize, and equality, hashing and
 * text depend on that size alone.
 */
package com.drabenex.xmediator.core.infrastructure.dto;

import com.google.gson.annotations.SerializedName;

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.BuilderFormatter;
import com.drabenex.xmediator.core.domain.cache.CacheSize;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InstanceCachingServiceConfigDTO {

    /**
     * Primitive, so a missing size key leaves 0, and that 0 reaches CacheSize unchanged.
     */
    @SerializedName("size")
    private int size;

    @NotNull
    public final CacheSize toCacheConfig() {
        return new CacheSize(this.size);
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InstanceCachingServiceConfigDTO)) {
            return false;
        }
        return this.size == ((InstanceCachingServiceConfigDTO) obj).size;
    }

    @Override
    public final int hashCode() {
        // The size itself serves as the hash, so equal sizes always hash equally.
        return this.size;
    }

    @Override
    @NotNull
    public final String toString() {
        return BuilderFormatter.appendLastField(new StringBuilder("InstanceCachingServiceConfigDTO(size="), this.size, ')');
    }
}
