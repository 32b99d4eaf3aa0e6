/*
 * Returns the LogRequestDTOSerializer singleton as a KSerializer.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlinx.serialization.KSerializer;

import org.jetbrains.annotations.NotNull;

public final class SessionStatsSerializers {

  @NotNull
  public final KSerializer serializer() {
    return LogRequestDTOSerializer.INSTANCE;
  }
}
