package com.drabenex.xmediator.core.infrastructure.dto;

import com.drabenex.xmediator.core.domain.initialization.entities.InitializationNetwork;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Network initialization entry; name and networks go straight into the entity.
 */
public final class InitializationNetworkDTO {

    @j6.c("name")
    @NotNull
    private String name;

    @j6.c("networks")
    @NotNull
    private Map<String, String> networks;

    @NotNull
    public final InitializationNetwork toEntity() {
        return new InitializationNetwork(this.name, this.networks);
    }
}
