/*
 * Declares a holder that attaches a view, exposes its view group and tracker (either may be null),
 * and can be destroyed.
 */
package com.drabenex.xmediator.core.domain.banner;

import android.view.View;
import android.view.ViewGroup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BannerContainer {

    void attach(@NotNull View view);

    void destroy();

    @Nullable
    ViewGroup getView();

    @Nullable
    BannerView2 getTracker();

}
