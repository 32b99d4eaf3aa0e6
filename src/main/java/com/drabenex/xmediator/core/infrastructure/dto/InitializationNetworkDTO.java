/*
 * Gson-mapped name and network map, which toEntity() hands unchanged to a new
 * InitializationNetwork.
 */
package com.drabenex.xmediator.core.infrastructure.dto;

import com.google.gson.annotations.SerializedName;

import com.drabenex.xmediator.core.domain.initialization.entities.InitializationNetwork;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class InitializationNetworkDTO {

    @SerializedName("name")
    @NotNull
    private String name;

    @SerializedName("networks")
    @NotNull
    private Map<String, String> networks;

    @NotNull
    public final InitializationNetwork toEntity() {
        // Fields pass straight through with no checks or defaults added for keys missing from the
        // JSON.
        return new InitializationNetwork(this.name, this.networks);
    }
}
