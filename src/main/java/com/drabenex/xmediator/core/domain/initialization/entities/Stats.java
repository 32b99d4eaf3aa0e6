/*
 * Pairs two int hour counts, historyHours and maxHistoryHours, as an immutable value type whose
 * equals, hashCode and toString all use both fields.
 */
package com.drabenex.xmediator.core.domain.initialization.entities;

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.BuilderFormatter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Stats {
    public final int historyHours;
    public final int maxHistoryHours;

    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Stats)) {
            return false;
        }
        Stats stats = (Stats) obj;
        if (this.historyHours != stats.historyHours) {
            return false;
        }
        return this.maxHistoryHours == stats.maxHistoryHours;
    }

    public final int hashCode() {
        // The hash is historyHours * 31 + maxHistoryHours, so Stats(2, 5) gives 67. Distinct pairs
        // can collide: (0, 31) and (1, 0) both give 31.
        return this.maxHistoryHours + (this.historyHours * 31);
    }

    @NotNull
    public final String toString() {
        // The output looks like Stats(historyHours=2, maxHistoryHours=5). The last field and the
        // closing parenthesis are handed to BuilderFormatter.appendLastField.
        return BuilderFormatter.appendLastField(new StringBuilder("Stats(historyHours=").append(this.historyHours).append(", maxHistoryHours="), this.maxHistoryHours, ')');
    }

    public Stats(int historyHours, int maxHistoryHours) {
        this.historyHours = historyHours;
        this.maxHistoryHours = maxHistoryHours;
    }
}
