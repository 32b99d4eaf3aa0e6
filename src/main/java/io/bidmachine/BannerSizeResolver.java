/*
 * Display placement builder for banners that reports the ad size taken from the banner request's
 * size; relyOnServer goes straight to the base.
 */
package io.bidmachine;

import android.util.Size;

import banner.BannerRequestParams;
import placement.DisplayPlacementBuilder;
import unified.UnifiedRequestParams;

public final class BannerSizeResolver extends DisplayPlacementBuilder {

    public BannerSizeResolver(boolean relyOnServer) {
        super(relyOnServer);
    }

    @Override
    public Size getAdSize(ContextProvider context, UnifiedRequestParams container) {
        // The cast requires container to be a BannerRequestParams; any other type throws
        // ClassCastException.
        return ((BannerRequestParams) container).getBannerRequest().size.toSize();
    }
}
