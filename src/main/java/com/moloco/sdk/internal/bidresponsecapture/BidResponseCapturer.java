/*
 * Declares an upload operation. It takes a raw bid response, an error code, the ad format and the
 * MetricsRecorder to use, and hands back a coroutine Job.
 */
package com.moloco.sdk.internal.bidresponsecapture;

import com.moloco.sdk.acm.recorder.MetricsRecorder;
import com.moloco.sdk.publisher.AdFormatType;

import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BidResponseCapturer {
   /**
    * May return null, and rawBidResponse itself may be null.
    */
   @Nullable
   Job upload(@Nullable String rawBidResponse, int errorCode, @NotNull AdFormatType adFormatType, @NotNull MetricsRecorder metricsRecorder);
}
