/*
 * Gson-mapped bulk endpoint and token, turned into a ServerConfiguration with a fallback string
 * standing in for either value when it is absent.
 */
package com.drabenex.xmediator.core.infrastructure.dto;

import com.google.gson.annotations.SerializedName;

import com.drabenex.xmediator.core.utils.logging.config.ServerConfiguration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ServerConfigurationDTO {

    @SerializedName("bulk_endpoint")
    @Nullable
    private String bulkEndpoint;

    @SerializedName("token")
    @Nullable
    private String token;

    @NotNull
    public final ServerConfiguration toServerConfiguration() {
        String endpoint = this.bulkEndpoint;
        // One fallback variable serves both fields: the endpoint takes its reference when the
        // endpoint is null, and reassigning it later to the token does not change the endpoint
        // already captured.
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
