/*
 * Describes how a banner refreshes: disabled, immediate, or after a refresh interval and a delay
 * in milliseconds; the first two are shared singletons and the timed variant is a value type.
 */
package com.drabenex.xmediator.core.domain.banner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RefreshPolicy {
    public static final class Disabled extends RefreshPolicy {
        @NotNull
        public static final Disabled instance = new Disabled();
    }

    public static final class Immediate extends RefreshPolicy {
        @NotNull
        public static final Immediate instance = new Immediate();
    }

    public static final class Milliseconds extends RefreshPolicy {
        public final long delay;
        public final long refresh;

        /**
         * The parameter order is refresh first, then delay, while the fields are declared delay
         * first; positional callers must follow the constructor.
         */
        public Milliseconds(long refreshMs, long delay) {
            this.refresh = refreshMs;
            this.delay = delay;
        }

        @Override
        public final boolean equals(@Nullable Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Milliseconds)) return false;
            Milliseconds milliseconds = (Milliseconds) obj;
            if (this.refresh != milliseconds.refresh) return false;
            if (this.delay != milliseconds.delay) return false;
            return true;
        }

        @Override
        public final int hashCode() {
            // Folds each long by XOR with its upper 32 bits, multiplies the refresh fold by 31,
            // adds the delay fold and truncates to int; refresh 1000 and delay 0 give 31000.
            long result = this.refresh;
            int i = 32;
            long k = result >>> 32;
            result ^= k;
            result *= 31;
            k = this.delay;
            result += k ^ k >>> i;
            return (int) result;
        }

        @NotNull
        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder("Milliseconds(");
            sb.append("refresh=").append(this.refresh);
            sb.append(", delay=").append(this.delay);
            sb.append(')');
            return sb.toString();
        }
    }
}
