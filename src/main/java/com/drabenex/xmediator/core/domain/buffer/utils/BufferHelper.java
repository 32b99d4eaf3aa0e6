/*
 * Holds only a shared singleton, with no fields or methods of its own.
 */
package com.drabenex.xmediator.core.domain.buffer.utils;

import org.jetbrains.annotations.NotNull;

public final class BufferHelper {
    @NotNull public static final BufferHelper INSTANCE = new BufferHelper();
}
