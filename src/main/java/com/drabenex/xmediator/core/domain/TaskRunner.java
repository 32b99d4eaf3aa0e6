/*
 * Declares one asynchronous operation keyed by a string. Both the block and execute take a
 * continuation and return Object, the convention Kotlin uses for suspend functions, so a caller
 * may get a suspension marker instead of a final value.
 */
package com.drabenex.xmediator.core.domain;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TaskRunner {
    @Nullable
    Object execute(@NotNull String key, @NotNull Function1<? super z9.c<? super Unit>, ? extends Object> block,
            @NotNull z9.c<? super Unit> continuation);
}
