package com.moloco.sdk.internal.error.crash;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import uj.a_2;

public interface CrashReporter {
   /**
    * Suspends while sending; the completion value carries nothing beyond Unit.
    */
   @Nullable
   Object sendReports(@NotNull a_2<? super Unit> continuation);
}
