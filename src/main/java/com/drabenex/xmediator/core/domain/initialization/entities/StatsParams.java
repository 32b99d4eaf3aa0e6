/*
 * Mirrors the Stats shape under its own type: two int hour counts with value equality. Because
 * equals checks instanceof StatsParams, a StatsParams never equals a Stats holding the same
 * numbers.
 */
package com.drabenex.xmediator.core.domain.initialization.entities;

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.BuilderFormatter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StatsParams {
    public final int historyHours;
    public final int maxHistoryHours;

    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StatsParams)) {
            return false;
        }
        StatsParams statsParams = (StatsParams) obj;
        if (this.historyHours != statsParams.historyHours) {
            return false;
        }
        return this.maxHistoryHours == statsParams.maxHistoryHours;
    }

    public final int hashCode() {
        // The hash is historyHours * 31 + maxHistoryHours, so StatsParams(24, 168) gives 744 + 168
        // = 912.
        return this.maxHistoryHours + (this.historyHours * 31);
    }

    @NotNull
    public final String toString() {
        // The output looks like StatsParams(historyHours=24, maxHistoryHours=168). The final field
        // and the closing parenthesis are passed to BuilderFormatter.appendLastField.
        return BuilderFormatter.appendLastField(new StringBuilder("StatsParams(historyHours=").append(this.historyHours).append(", maxHistoryHours="), this.maxHistoryHours, ')');
    }

    public StatsParams(int historyHours, int maxHistoryHours) {
        this.historyHours = historyHours;
        this.maxHistoryHours = maxHistoryHours;
    }
}
