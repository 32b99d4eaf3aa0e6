package com.drabenex.android.xmediator.device_properties.domain;

import android.app.Application;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies device properties as a non-null string-to-string map. initialize receives the
 * Application.
 */
public interface DevicePropertiesProvider {
    void initialize(@NotNull Application application);
    @NotNull Map<String, String> getProperties();
}
