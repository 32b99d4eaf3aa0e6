/*
 * Declares one coroutine-style call that posts an already gzipped crash report body to an endpoint
 * and resumes with a NetworkResponse.
 */
package com.moloco.sdk.internal.error.crash.data.network;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Network transport for crash report payloads.
 */
public interface CrashNetworkClient {
    @NotNull
    Object postReport(@NotNull String endpoint, @NotNull byte[] gzippedPayload, @NotNull Continuation<? super NetworkResponse> continuation);
}
