/*
 * Reports the outcome of impression tracking: one shared success value, or an error carrying a
 * numeric code and a fixed message; each of the three error variants exposes a shared instance,
 * with codes 120000 to 120002.
 */
package com.drabenex.xmediator.core.domain.banner.impressiontracking;

import org.jetbrains.annotations.NotNull;

public abstract class ImpressionStatus {
    public static final class ImpressionRecorded extends ImpressionStatus {
        @NotNull
        public static final ImpressionRecorded instance = new ImpressionRecorded();
    }

    public static abstract class ImpressionError extends ImpressionStatus {
        public final int code;
        @NotNull
        public final String message;

        /**
         * Subclasses fix the code and message in their no-argument constructors, so every instance
         * of a variant carries identical values.
         */
        public ImpressionError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public static final class BannerNotShown extends ImpressionError {
            @NotNull
            public static final BannerNotShown instance = new BannerNotShown();

            /**
             * Because the constructor is public, new instances can be made; no equals is
             * overridden, so compare them with instanceof or by code rather than with ==.
             */
            public BannerNotShown() {
                super(120000, "Banner ad view not shown for the whole impression time.");
            }
        }

        public static final class BannerObstructed extends ImpressionError {
            @NotNull
            public static final BannerObstructed instance = new BannerObstructed();

            public BannerObstructed() {
                super(120001, "Banner ad view was obstructed.");
            }
        }

        public static final class NetworkNotRecorded extends ImpressionError {
            @NotNull
            public static final NetworkNotRecorded instance = new NetworkNotRecorded();

            public NetworkNotRecorded() {
                super(120002, "Network didn't record impression.");
            }
        }
    }
}
