/*
 * Supplies the banner state for a given impression threshold, plus a flow of being-shown updates.
 */
package com.drabenex.xmediator.core.domain.banner;

import kotlinx.coroutines.flow.d0_2;

import org.jetbrains.annotations.NotNull;

public interface BannerStateSource {

    @NotNull
    BannerState getStateFor(@NotNull ImpressionThreshold threshold);

    @NotNull
    d0_2<BeingShownState> getBeingShownFlow();
}
