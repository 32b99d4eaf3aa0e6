/*
 * Value holder for a single parallelism count with value equality: two instances are equal exactly
 * when their counts match.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository.entities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Concurrency {
    public final int parallelism;

    @Override
    @NotNull
    public String toString() {
        return BuilderFormatter.appendLastField(new StringBuilder().append("Concurrency(parallelism="), this.parallelism, ')');
    }

    @Override
    public int hashCode() {
        // Returns the count itself, which agrees with equals so equal objects hash alike; for
        // example, Concurrency(4) hashes to 4.
        return this.parallelism;
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Concurrency)) {
            return false;
        }
        Concurrency concurrency = (Concurrency)object;
        return this.parallelism == concurrency.parallelism;
    }

    /**
     * No range check is made, so zero or negative counts are stored as given.
     */
    public Concurrency(int parallelism) {
        this.parallelism = parallelism;
    }
}
