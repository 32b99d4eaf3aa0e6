/*
 * Store contract that returns the current UserProperties, never null, and replaces them through
 * the setter.
 */
package com.drabenex.xmediator.core.domain.userproperties;

import com.drabenex.xmediator.core.api.entities.UserProperties;

import org.jetbrains.annotations.NotNull;

public interface UserPropertiesStore {
    @NotNull
    UserProperties getUserProperties();

    void setUserProperties(@NotNull UserProperties userProperties);
}
