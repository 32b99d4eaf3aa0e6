/*
 * Turns analytics events into server envelopes for the message sending queue, and turns the
 * queue's failures back into error events. trackEvent builds the envelope on the caller's thread,
 * then enqueues it in a coroutine. collectState suspends for as long as it reads the queue's error
 * flow, passing each failed message to trackError. trackError logs every failure, but emits an
 * error event only for BRAVIRIA and CUSTOM_URL sources whose remote config flag is true, so a
 * missing remote config emits nothing. These error events go back through trackEvent into the same
 * queue.
 */
package com.braviria.internal

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class EventTracker(
    val config: AppConfig,
    val sendingQueue: MessageSendingQueue,
) : CoroutineScope {

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling its siblings; trackEvent
     * launches in the queue's scope, not in this one.
     */
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + CoroutineName("EventTracker") + AppExecutors.defaultDispatcher.value

    fun trackEvent(event: AnalyticsEvent) {
        ErrorReporter.EVENT.log { "Track event: $event" }
        val envelope = RequestBuilders.createEventAction(event, RequestBuilders::noopBuilder)

        // Launching rather than suspending lets trackEvent return at once, before the envelope is
        // actually queued.
        sendingQueue.launch {
            sendingQueue.addMessage(envelope)
        }
    }

    /**
     * Reports each message that the sending queue gave up on.
     */
    suspend fun collectState() {
        sendingQueue.errorFlow.collect { (message, error) -> trackError(message, error) }
    }

    fun trackError(envelope: ServerMessage, throwable: HttpStatusException) {
        ErrorReporter.EVENT.log(NetworkErrorLogMessage(envelope, throwable))
        // ServerMessage types other than REQUEST and WEB_VIEW are logged but never tracked.
        when (envelope.type) {
            RequestSource.BRAVIRIA -> {
                val requestUrl = envelope.path

                // Needs both a true flag and a non-empty path; for example, path "" or a null
                // remoteConfig skips the event.
                if (config.remoteConfig?.eventsErrorServerCallEnabled?.value == true && !requestUrl.isNullOrEmpty()) {
                    trackEvent(
                        AnalyticsEvent(
                            name = "error_server_call",
                            params = mapOf(
                                "url" to requestUrl,
                                "errorCode" to throwable.code,
                                "errorReason" to (throwable.message ?: "Unknown"),
                            ),
                        ),
                    )
                }
            }

            RequestSource.CUSTOM_URL -> {
                val url = envelope.url

                // Gated by eventsBackgroundUrlErrorsEnabled, separately from server-call errors.
                if (config.remoteConfig?.eventsBackgroundUrlErrorsEnabled?.value == true && url != null) {
                    // errorReason becomes "Unknown" when the throwable carries no message,
                    // matching the server-call branch.
                    trackEvent(
                        AnalyticsEvent(
                            name = "error_url_open",
                            params = mapOf(
                                "url" to url.toString(),
                                "errorCode" to throwable.code,
                                "errorReason" to (throwable.message ?: "Unknown"),
                            ),
                        ),
                    )
                }
            }

            else -> Unit
        }
    }
}
