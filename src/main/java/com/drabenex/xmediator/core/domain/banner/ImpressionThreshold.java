/*
 * Expresses an impression threshold either as a float percentage or as a long point count; each
 * variant is a value type whose equality, hashing and text depend only on its single field, so
 * equal thresholds can serve as map keys.
 */
package com.drabenex.xmediator.core.domain.banner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ImpressionThreshold {
    public static final class PercentageThreshold extends ImpressionThreshold {
        public final float value;

        public PercentageThreshold(float value) {
            this.value = value;
        }

        @Override
        public final boolean equals(@Nullable Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof PercentageThreshold)) return false;
            // Float.compare treats NaN as equal to itself and separates 0.0f from -0.0f, unlike
            // ==, which keeps equals consistent with Float.hashCode.
            return Float.compare(this.value, ((PercentageThreshold) obj).value) == 0;
        }

        @Override
        public final int hashCode() {
            return Float.hashCode(this.value);
        }

        @NotNull
        @Override
        public final String toString() {
            // A threshold of 50 prints as Percentage(value=50.0).
            StringBuilder sb = new StringBuilder("Percentage(");
            sb.append("value=").append(this.value);
            sb.append(')');
            return sb.toString();
        }
    }

    public static final class PointsThreshold extends ImpressionThreshold {
        public final long value;

        public PointsThreshold(long value) {
            this.value = value;
        }

        @Override
        public final boolean equals(@Nullable Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof PointsThreshold)) return false;
            // Points compare with plain == on long, so PointsThreshold(10) equals another
            // PointsThreshold(10) but never a PercentageThreshold with value 10.
            return value == ((PointsThreshold) obj).value;
        }

        @Override
        public final int hashCode() {
            return Long.hashCode(this.value);
        }

        @NotNull
        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder("Points(");
            sb.append("value=").append(this.value);
            sb.append(')');
            return sb.toString();
        }
    }
}
