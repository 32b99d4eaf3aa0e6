package com.drabenex.xmediator.core.infrastructure.dto;

import com.google.gson.annotations.SerializedName;

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.BuilderFormatter;
import com.drabenex.xmediator.core.domain.initialization.entities.Stats;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StatsDTO {

    /**
     * Primitive, so a missing key leaves 0, and Stats receives that 0 unchanged.
     */
    @SerializedName("history_hours")
    private int historyHours;

    @SerializedName("max_history_hours")
    private int maxHistoryHours;

    @NotNull
    public final Stats toDomainStats() {
        // Arguments are passed in order: historyHours first, then maxHistoryHours.
        return new Stats(this.historyHours, this.maxHistoryHours);
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StatsDTO)) {
            return false;
        }
        StatsDTO other = (StatsDTO) obj;
        if (this.historyHours != other.historyHours) {
            return false;
        }
        if (this.maxHistoryHours == other.maxHistoryHours) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hash is historyHours*31 + maxHistoryHours; for example, 24 and 72 give 744+72 = 816.
        int result = this.historyHours * 31;
        return this.maxHistoryHours + result;
    }

    @Override
    @NotNull
    public final String toString() {
        return BuilderFormatter.appendLastField(new StringBuilder("StatsDTO(historyHours=").append(this.historyHours)
                .append(", maxHistoryHours="), this.maxHistoryHours, ')');
    }
}
