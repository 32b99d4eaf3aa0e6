/*
 * Maps a placement id to a CachesState, or to null, through one lookup method.
 */
package com.drabenex.xmediator.core.domain.adrepository;

import com.drabenex.xmediator.core.domain.adrepository.entities.CachesState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AdFinder {

    @Nullable
    CachesState findAd(@NotNull String placementId);
}
