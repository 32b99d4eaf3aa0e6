package com.moloco.sdk.acm.http;

import gj.n_2;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import uj.a_2;

public interface HttpSender {
   /**
    * Takes a continuation, so it must be called from coroutine code; the body comes back wrapped
    * in a Result.
    */
   @Nullable
   Object sendRequest(@NotNull HttpRequest transport, @NotNull Function1<? super n_2, Unit> requestConfig, @NotNull a_2<? super Result<String>> continuation);
}
