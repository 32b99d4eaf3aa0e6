/*
 * Concrete unified request parameters that pass the request parameters, settings and placement
 * config to the base implementation and also implement UnifiedFormatRequestParams; it adds no
 * fields or logic.
 */
package io.bidmachine;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import auction.RequestPlacementConfig;
import auction.RequestSettings;
import unified.UnifiedFormatRequestParams;

@SuppressLint("RestrictedApi")
public final class UnifiedAdRequestParams extends UnifiedAdRequestParamsImpl implements UnifiedFormatRequestParams {

    public UnifiedAdRequestParams(@NonNull AdRequestParameters requestParameters,
                                  @NonNull RequestSettings settings,
                                  @NonNull RequestPlacementConfig placementConfig) {
        super(requestParameters, settings, placementConfig);
    }
}
