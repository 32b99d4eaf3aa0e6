/*
 * Stateless placement listener whose completion and event callbacks do nothing; INSTANCE is one
 * shared object for all callers.
 */
package com.weldedor.android.xmediator.core.internal;

import org.jetbrains.annotations.NotNull;

public final class NoOpListener implements PlacementListener {
    public static final NoOpListener INSTANCE = new NoOpListener();

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onEvent(@NotNull AdSpotType event) {
    }
}
