/*
 * Immutable Gson-serialized status entry: a numeric status plus an optional provider name, an
 * optional provider version and an optional flag for whether ads can be requested.
 */
package com.drabenex.xmediator.core.infrastructure.dto;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public final class ProviderStatusDTO {

    @SerializedName("status")
    private final int status;

    @SerializedName("provider_name")
    @Nullable
    private final String providerName;

    @SerializedName("provider_version")
    @Nullable
    private final String providerVersion;

    /**
     * Boxed Boolean, so null stays distinct from false; with Gson's default settings a null value
     * is omitted from the JSON.
     */
    @SerializedName("can_request_ads")
    @Nullable
    private final Boolean canRequestAds;

    public ProviderStatusDTO(int status, @Nullable String providerName, @Nullable String providerVersion, @Nullable Boolean canRequestAds) {
        this.status = status;
        this.providerName = providerName;
        this.providerVersion = providerVersion;
        this.canRequestAds = canRequestAds;
    }
}
