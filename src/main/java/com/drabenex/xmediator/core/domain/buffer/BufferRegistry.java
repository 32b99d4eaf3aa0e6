/*
 * Stateless holder exposing one shared instance and no other declared members.
 */
package com.drabenex.xmediator.core.domain.buffer;

import org.jetbrains.annotations.NotNull;

public final class BufferRegistry {

    @NotNull
    public static final BufferRegistry instance = new BufferRegistry();
}
