/*
 * Declares one suspend operation, sendReports, which takes no arguments and completes with Unit.
 */
package com.moloco.sdk.internal.error.crash;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;

public interface CrashReporter {
   @Nullable
   Object sendReports(@NotNull Continuation<? super Unit> continuation);
}
