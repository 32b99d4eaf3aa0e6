/*
 * Returns the shared LogEntryDTOSerializer instance, typed as a KSerializer, for log entries.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlinx.serialization.KSerializer;

import org.jetbrains.annotations.NotNull;

public final class LogEntryDTOCompanion {
    @NotNull
    public final KSerializer serializer() {
        return (KSerializer)LogEntryDTOSerializer.INSTANCE;
    }
}
