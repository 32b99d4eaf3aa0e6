/*
 * Immutable value holding a parallelism count; equality and the hash depend only on that count.
 */
package com.weldedor.android.xmediator.core.internal;

public final class Concurrency {
    public final int parallelism;

    public Concurrency(int parallelism) {
        this.parallelism = parallelism;
    }

    public int hashCode() {
        return Integer.hashCode(this.parallelism);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Concurrency)) {
            return false;
        }
        return this.parallelism == ((Concurrency)obj).parallelism;
    }

    public String toString() {
        // For example, parallelism 4 renders as "Concurrency(parallelism=4)".
        return StringBuilderHelper.appendChar(new StringBuilder("Concurrency(parallelism="), this.parallelism, ')');
    }
}
