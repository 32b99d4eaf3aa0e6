/*
 * Exposes what an initialization state carries: the app key, the ad repository config, the timing
 * params and the settings. Every getter is declared non-null.
 */
package com.drabenex.xmediator.core.domain.initialization;

import com.drabenex.xmediator.core.api.entities.InitSettings;
import com.drabenex.xmediator.core.domain.adrepository.entities.AdRepositoryConfig;
import com.drabenex.xmediator.core.domain.initialization.entities.InitParams;

import org.jetbrains.annotations.NotNull;

public interface InitializationState {
    
    @NotNull
    String getAppKey();

    @NotNull
    AdRepositoryConfig getAdRepository();

    @NotNull
    InitParams getInitParams();

    @NotNull
    InitSettings getSettings();
}
