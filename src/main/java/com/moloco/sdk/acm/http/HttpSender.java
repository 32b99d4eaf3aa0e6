/*
 * Declares a coroutine-based HTTP sender. It takes an HttpRequest and a callback that configures
 * the HttpRequestBuilder, and resumes the continuation with a Result wrapping a String.
 */
package com.moloco.sdk.acm.http;

import io.ktor.client.request.HttpRequestBuilder;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;

public interface HttpSender {
   @Nullable
   Object sendRequest(@NotNull HttpRequest transport, @NotNull Function1<? super HttpRequestBuilder, Unit> requestConfig, @NotNull Continuation<? super Result<String>> continuation);
}
