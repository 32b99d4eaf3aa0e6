/*
 * Decides whether to capture a bid response and, if so, POSTs the raw response with its error code
 * and publisher id as JSON to the URL the gate returns. upload runs on the caller's thread only
 * long enough to ask the gate and launch a coroutine on the injected scope. post then records an
 * attempt metric, sends the request with a timeout, and records success or failure from the status
 * code. Failures while scheduling or sending are logged and become a null result or a failure
 * metric instead of being thrown to the caller, and coroutine cancellation is passed on.
 */
package com.moloco.sdk.internal.bidresponsecapture

import com.moloco.sdk.acm.CountEvent
import com.moloco.sdk.acm.recorder.MetricsRecorder
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.client_metrics_data.MetricEventType
import com.moloco.sdk.internal.client_metrics_data.MetricTagKey
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.xenoss.sdkdevkit.android.core.requestTimeout
import io.ktor.client.HttpClient
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Posts raw bid responses to the capture URL provided by [BidResponseGate].
 *
 * Owns:
 * - Per-impression gating (delegated to [BidResponseGate]).
 * - HTTP POST to the captured URL with an [UploadBidResponseRequest] JSON body.
 * - Metric emission for attempt / success / failure.
 * - All error swallowing — capture must never affect the host app.
 */
internal class BidResponseUploaderImpl(
    private val httpClient: HttpClient,
    private val gate: BidResponseGate,
    private val publisherIdProvider: () -> String?,
    private val scope: CoroutineScope = BidResponseCaptureScope.create(),
) : BidResponseCapturer {

    /**
     * Returns the launched Job so the caller can wait for or cancel the upload, or null when the
     * gate declines, the raw response is null, or scheduling throws.
     */
    override fun upload(
        rawBidResponse: String?,
        errorCode: Int,
        adFormatType: AdFormatType,
        metricsRecorder: MetricsRecorder,
    ): Job? {
        return try {
            val captured = gate.capture(rawBidResponse)
            // The second null check also smart-casts rawBidResponse to String for post.
            if (captured != null && rawBidResponse != null) {
                scope.launch {
                    post(
                        capturedBidResponse = captured,
                        rawBidResponse = rawBidResponse,
                        errorCode = errorCode,
                        adFormatType = adFormatType,
                        metricsRecorder = metricsRecorder,
                    )
                }
            } else null
        } catch (e: Throwable) {
            // Catching Throwable keeps any failure from the gate or from launch away from the host
            // app.
            MolocoLogger.error(TAG, "Failed to schedule bid response upload", e)
            null
        }
    }

    private suspend fun post(
        capturedBidResponse: CapturedBidResponse,
        rawBidResponse: String,
        errorCode: Int,
        adFormatType: AdFormatType,
        metricsRecorder: MetricsRecorder,
    ) {
        // The attempt is recorded before the try, so any exception later in the send is still
        // paired with a failure metric.
        recordUploadMetric(metricsRecorder, MetricEventType.BidResponseUploadAttempt, adFormatType)
        try {
            val request = UploadBidResponseRequest(
                rawBidResponse = rawBidResponse,
                errorCode = errorCode,
                publisherId = publisherIdProvider()?.takeIf { it.isNotBlank() },
            )
            val payload = Json.encodeToString(UploadBidResponseRequest.serializer(), request)

            MolocoLogger.info(
                TAG,
                "POST bid response → ${capturedBidResponse.url} " +
                    "(${rawBidResponse.length} chars, error_code=$errorCode)",
            )
            val statement = httpClient.preparePost(capturedBidResponse.url) {
                setBody(payload)
                contentType(ContentType.Application.Json)
                requestTimeout(TIMEOUT_MS)
            }
            val response = statement.execute()
            val code = response.status.value
            MolocoLogger.info(TAG, "Bid response upload response: $code")

            // Any 2xx counts as success, so 204 succeeds while 301 or 500 records a failure, with
            // no retry.
            if (code in 200..299) {
                recordUploadMetric(metricsRecorder, MetricEventType.BidResponseUploadSuccess, adFormatType)
            } else {
                recordUploadMetric(metricsRecorder, MetricEventType.BidResponseUploadFailure, adFormatType)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that cancelling the scope stops the coroutine instead of
            // being logged and counted as a failed upload.
            throw e
        } catch (e: Exception) {
            MolocoLogger.error(TAG, "Bid response upload failed", e)
            recordUploadMetric(metricsRecorder, MetricEventType.BidResponseUploadFailure, adFormatType)
        }
    }

    private fun recordUploadMetric(
        metricsRecorder: MetricsRecorder,
        metricEventType: MetricEventType,
        adFormatType: AdFormatType,
    ) {
        // The ad type tag is the enum constant's name in lowercase.
        metricsRecorder.recordCountEvent(
            CountEvent(metricEventType.value).withTag(
                MetricTagKey.AdType.value,
                adFormatType.name.lowercase(),
            ),
        )
    }

    /**
     * Request body; SerialName maps the fields to the keys raw_bid_response, error_code and
     * publisher_id.
     */
    @Serializable
    data class UploadBidResponseRequest(
        @kotlinx.serialization.SerialName("raw_bid_response") val rawBidResponse: String,
        @kotlinx.serialization.SerialName("error_code") val errorCode: Int,
        @kotlinx.serialization.SerialName("publisher_id") val publisherId: String? = null,
    )

    companion object {
        // Upload request timeout. Capture failures are logged and dropped.
        const val TIMEOUT_MS = 5000L
        const val TAG = "BidResponseUploader"
    }
}
