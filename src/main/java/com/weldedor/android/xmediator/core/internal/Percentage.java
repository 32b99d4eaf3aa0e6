/*
 * Immutable ValueSpec that holds a float percentage and compares by value.
 */
package com.weldedor.android.xmediator.core.internal;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Percentage extends ValueSpec {
    public final float value;

    public Percentage(float f) {
        this.value = f;
    }

    @Override
    public final boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Percentage)) {
            return false;
        }
        // Float.compare makes NaN equal to NaN and 0.0 differ from -0.0, which matches
        // Float.hashCode below.
        return Float.compare(this.value, ((Percentage) other).value) == 0;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.value);
    }

    @Override
    @NotNull
    public final String toString() {
        // The text is the prefix, then the value, then a closing parenthesis.
        return util.StringUtils.appendAndBuild(new StringBuilder("Percentage(value="), this.value, ')');
    }
}
