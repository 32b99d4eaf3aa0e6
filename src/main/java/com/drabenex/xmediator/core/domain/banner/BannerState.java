/*
 * Models banner display as a closed set of three stateless variants, each exposed as one shared
 * instance, so callers can compare states by reference.
 */
package com.drabenex.xmediator.core.domain.banner;

import org.jetbrains.annotations.NotNull;

public abstract class BannerState {
    public static final class Paused extends BannerState {
        @NotNull
        public static final Paused instance = new Paused();
    }

    public static final class Shown extends BannerState {
        @NotNull
        public static final Shown instance = new Shown();
    }

    public static final class Hidden extends BannerState {
        @NotNull
        public static final Hidden instance = new Hidden();
    }
}
