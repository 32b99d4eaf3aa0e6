/*
 * Immutable Gson-mapped width and height; equality, hashing and text depend on both dimensions.
 */
package com.drabenex.xmediator.core.infrastructure.dto;

import com.google.gson.annotations.SerializedName;

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.BuilderFormatter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlacementSizeDTO {

    @SerializedName("width")
    private final int width;

    @SerializedName("height")
    private final int height;

    public PlacementSizeDTO(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlacementSizeDTO)) {
            return false;
        }
        PlacementSizeDTO other = (PlacementSizeDTO) obj;
        // Width is compared before height, and both must match.
        if (this.width != other.width) {
            return false;
        }
        if (this.height == other.height) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hash is width * 31 + height; for example, 320 by 50 gives 320*31+50 = 9970.
        int result = this.width * 31;
        return this.height + result;
    }

    @Override
    @NotNull
    public final String toString() {
        return BuilderFormatter.appendLastField(new StringBuilder("PlacementSizeDTO(width=").append(this.width).append(", height="), this.height, ')');
    }
}
