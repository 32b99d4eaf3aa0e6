/*
 * Gson-mapped wrapper that exposes the single x3m-response string of a JSON object through its
 * getter.
 */
package com.drabenex.xmediator.core.infrastructure.dto;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public final class X3mResponseDTO {

    @SerializedName("x3m-response")
    @NotNull
    private String x3mResponse;

    @NotNull
    public final String getX3mResponse() {
        return this.x3mResponse;
    }
}
