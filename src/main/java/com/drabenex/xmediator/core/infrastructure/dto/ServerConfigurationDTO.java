package com.drabenex.xmediator.core.infrastructure.dto;

import com.drabenex.xmediator.core.utils.logging.config.ServerConfiguration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Endpoint and token are optional in the source data.
 */
public final class ServerConfigurationDTO {

    @j6.c("bulk_endpoint")
    @Nullable
    private String bulkEndpoint;

    @j6.c("token")
    @Nullable
    private String token;

    @NotNull
    public final ServerConfiguration toServerConfiguration() {
        String endpoint = this.bulkEndpoint;
        // This variable first stands in for a missing endpoint and is then reused as the token
        // value.
        String fallback = "";
        if (endpoint == null) {
            endpoint = fallback;
        }
        String token = this.token;
        if (token != null) {
            fallback = token;
        }
        return new ServerConfiguration(endpoint, fallback);
    }
}
