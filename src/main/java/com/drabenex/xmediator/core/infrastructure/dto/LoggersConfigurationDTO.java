/*
 * Gson-mapped optional remote and local logger settings. Each section is converted by its own DTO
 * and the results are combined into one LoggersConfiguration.
 */
package com.drabenex.xmediator.core.infrastructure.dto;

import com.google.gson.annotations.SerializedName;

import com.drabenex.xmediator.core.utils.logging.config.LoggersConfiguration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoggersConfigurationDTO {

    @SerializedName("remote")
    @Nullable
    private RemoteLoggerConfigDTO remote;

    @SerializedName("local")
    @Nullable
    private LocalLoggerConfigDTO local;

    @NotNull
    public final LoggersConfiguration toLoggersConfiguration() {
        RemoteLoggerConfigDTO remote = this.remote;
        LocalLoggerConfigDTO local = this.local;
        // An absent remote or local section becomes null in the result rather than a default
        // configuration.
        return new LoggersConfiguration(remote != null ? remote.toConfiguration() : null,
                local != null ? local.toConfiguration() : null);
    }
}
