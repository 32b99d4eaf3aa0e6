/*
 * Contract for creating a WaterfallLoader from an id, a name, a WeakReference, a NotifierService,
 * a banner size and an ad type. Only the size may be null, and the result is declared non-null.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall;

import com.drabenex.xmediator.core.api.Banner;
import com.drabenex.xmediator.core.domain.tracking.NotifierService;
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface WaterfallFactory {
    @NotNull
    public WaterfallLoader createWaterfall(@NotNull String id, @NotNull String name, @NotNull WeakReference reference, @NotNull NotifierService notifierService, @Nullable Banner.Size size, @NotNull AdType adType);
}
