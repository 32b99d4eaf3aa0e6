package com.drabenex.xmediator.core.infrastructure.dto;

import org.jetbrains.annotations.Nullable;

/**
 * Immutable provider status; status is always set, the other fields may be null.
 */
public final class ProviderStatusDTO {

    @j6.c("status")
    private final int status;

    @j6.c("provider_name")
    @Nullable
    private final String providerName;

    @j6.c("provider_version")
    @Nullable
    private final String providerVersion;

    @j6.c("can_request_ads")
    @Nullable
    private final Boolean canRequestAds;

    public ProviderStatusDTO(int status, @Nullable String providerName, @Nullable String providerVersion, @Nullable Boolean canRequestAds) {
        this.status = status;
        this.providerName = providerName;
        this.providerVersion = providerVersion;
        this.canRequestAds = canRequestAds;
    }
}
