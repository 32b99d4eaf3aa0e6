/*
 * Rule value wrapping a single long, with equality, hashing and text form based only on that
 * number.
 */
package com.weldedor.android.xmediator.core.internal;

public final class Points extends RuleValue {
    public final long value;

    public Points(long value) {
        this.value = value;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Two Points are equal exactly when their values match.
        return (other instanceof Points) && this.value == ((Points) other).value;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return Long.hashCode(this.value);
    }

    @Override // java.lang.Object
    public final String toString() {
        // Builds the text from the "Points(value=" prefix, the value and a closing parenthesis.
        return StringBuilderHelper.appendClosed(new StringBuilder("Points(value="), this.value, ')');
    }
}
