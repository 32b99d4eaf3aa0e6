package com.moloco.sdk.internal.bidresponsecapture;

import com.moloco.sdk.acm.recorder.MetricsRecorder;
import com.moloco.sdk.publisher.AdFormatType;

import kotlinx.coroutines.e1_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BidResponseCapturer {
   /**
    * May return null, and requestId itself may be null; the timeout is given in milliseconds.
    */
   @Nullable
   e1_2 startCapture(@Nullable String requestId, int timeoutMs, @NotNull AdFormatType adFormatType, @NotNull MetricsRecorder adLoadMetricsRecorder);
}
