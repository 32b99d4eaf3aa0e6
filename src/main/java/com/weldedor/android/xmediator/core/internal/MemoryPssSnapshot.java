/*
 * Immutable value object holding four memory PSS figures in megabytes: Java heap, native heap,
 * graphics and total. Equality, hashing and the text form use all four fields.
 */
package com.weldedor.android.xmediator.core.internal;

public final class MemoryPssSnapshot {
    public final long javaHeapPssMb;
    public final long nativeHeapPssMb;
    public final long graphicsPssMb;
    public final long totalPssMb;

    public MemoryPssSnapshot(long javaHeapPssMb, long nativeHeapPssMb, long graphicsPssMb, long totalPssMb) {
        this.javaHeapPssMb = javaHeapPssMb;
        this.nativeHeapPssMb = nativeHeapPssMb;
        this.graphicsPssMb = graphicsPssMb;
        this.totalPssMb = totalPssMb;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MemoryPssSnapshot)) {
            return false;
        }
        MemoryPssSnapshot that = (MemoryPssSnapshot) other;
        // The fields are compared in declaration order, and the first difference returns false.
        if (this.javaHeapPssMb != that.javaHeapPssMb) {
            return false;
        }
        if (this.nativeHeapPssMb != that.nativeHeapPssMb) {
            return false;
        }
        if (this.graphicsPssMb != that.graphicsPssMb) {
            return false;
        }
        return this.totalPssMb == that.totalPssMb;
    }

    @Override
    public final int hashCode() {
        // Long.hashCode folds each value's high and low 32 bits together, and the results are
        // combined with the multiplier 31. Snapshots that are equal under equals therefore hash
        // the same.
        int result = Long.hashCode(this.javaHeapPssMb);
        result = result * 31 + Long.hashCode(this.nativeHeapPssMb);
        result = result * 31 + Long.hashCode(this.graphicsPssMb);
        result = result * 31 + Long.hashCode(this.totalPssMb);
        return result;
    }

    @Override
    public final String toString() {
        return "MemoryPssSnapshot(javaHeapPssMb=" + this.javaHeapPssMb + ", nativeHeapPssMb=" + this.nativeHeapPssMb + ", graphicsPssMb=" + this.graphicsPssMb + ", totalPssMb=" + this.totalPssMb + ')';
    }
}
