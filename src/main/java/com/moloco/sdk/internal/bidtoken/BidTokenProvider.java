/*
 * Declares a suspend function that takes a signal provider endpoint string and resumes with an
 * Outcome holding either a BidToken or an ErrorInfo.
 */
package com.moloco.sdk.internal.bidtoken;

import com.moloco.sdk.internal.ErrorInfo;
import com.moloco.sdk.internal.Outcome;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;

public interface BidTokenProvider {
   @Nullable
   Object generateToken(@NotNull String signalProviderEndpoint, @NotNull Continuation<? super Outcome<BidToken, ErrorInfo>> continuation);
}
