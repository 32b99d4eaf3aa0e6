/*
 * Declares crash handling: a suspend prepare step that takes a ReportingConfig, a synchronous
 * recordCrash for a Throwable, and a session id that may read as null but is only ever set to a
 * non-null string.
 */
package com.moloco.sdk.internal.error.crash;

import com.moloco.sdk.internal.configs.ReportingConfig;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;

public interface CrashController {
   @Nullable
   Object prepare(@NotNull ReportingConfig reportingConfig, @NotNull Continuation<? super Unit> continuation);

   void recordCrash(@NotNull Throwable throwable);

   @Nullable
   String getSessionId();

   void setSessionId(@NotNull String sessionId);
}
