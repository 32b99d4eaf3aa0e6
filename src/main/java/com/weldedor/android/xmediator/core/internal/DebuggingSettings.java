/*
 * Immutable pair of two flags, test and verbose, with value-based equals and hashCode and a
 * readable toString.
 */
package com.weldedor.android.xmediator.core.internal;

public final class DebuggingSettings {
    public final boolean test;
    public final boolean verbose;

    public DebuggingSettings(boolean test, boolean verbose) {
        this.test = test;
        this.verbose = verbose;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DebuggingSettings)) {
            return false;
        }
        DebuggingSettings debuggingSettings = (DebuggingSettings) obj;
        return this.test == debuggingSettings.test && this.verbose == debuggingSettings.verbose;
    }

    @Override
    public final int hashCode() {
        // Computes test's hash times 31 plus verbose's hash, where Boolean.hashCode is 1231 for
        // true and 1237 for false. For example, test=true and verbose=false give 1231*31 + 1237 =
        // 39398.
        return Boolean.hashCode(this.verbose) + (Boolean.hashCode(this.test) * 31);
    }

    @Override
    public final String toString() {
        return StringBuilderHelper2.appendChar(new StringBuilder("DebuggingSettings(test=").append(this.test).append(", verbose="), this.verbose, ')');
    }
}
