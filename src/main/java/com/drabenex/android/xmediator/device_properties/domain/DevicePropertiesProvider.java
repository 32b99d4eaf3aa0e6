package com.drabenex.android.xmediator.device_properties.domain;

import android.app.Application;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies device properties as a non-null map keyed by property name. initialize receives the
 * Application.
 */
public interface DevicePropertiesProvider {
    void initialize(@NotNull Application application);
    @NotNull Map<String, ?> getProperties();
}
