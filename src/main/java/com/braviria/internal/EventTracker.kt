package com.braviria.internal

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class EventTracker(
    val config: AppConfig,
    private val sendingQueue: SendingQueue,
) : CoroutineScope {

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     */
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + CoroutineName("EventTracker") + AppDispatchers.backgroundDispatcher.value

    fun trackEvent(event: Event2) {
        ErrorReporter.EVENT.log(EventLogMessage(event))
        val request = NetworkRequest2()
        // The request is built synchronously on the caller's thread; only enqueueing is deferred.
        ActionRequestBuilder(EventBuilder(EventSourceBuilder(this), event), "event").invoke(request)
        val envelope = Envelope(request)

        // Launched in sendingQueue's own scope, so enqueueing follows that scope's lifetime, not
        // this one's.
        sendingQueue.launch {
            sendingQueue.enqueue(envelope)
        }
    }

    fun trackError(envelope: Envelope, throwable: HttpStatusException) {
        ErrorReporter.EVENT.log(NetworkErrorLogMessage(envelope, throwable))
        // Envelope types other than REQUEST and WEB_VIEW are logged but never tracked.
        when (envelope.type) {
            EnvelopeType.REQUEST -> {
                val requestUrl = envelope.requestUrl

                // A missing remote config or flag counts as off; null or empty URLs are skipped.
                if (config.remoteConfig?.trackServerCallErrors?.value == true && !requestUrl.isNullOrEmpty()) {
                    trackEvent(
                        Event2(
                            eventName = "error_server_call",
                            parameters = mapOf(
                                "url" to requestUrl,
                                "errorCode" to throwable.code,
                                "errorReason" to (throwable.message ?: "Unknown"),
                            ),
                        ),
                    )
                }
            }

            EnvelopeType.WEB_VIEW -> {
                val url = envelope.url

                // Gated by trackUrlOpenErrors, separately from server-call errors.
                if (config.remoteConfig?.trackUrlOpenErrors?.value == true && url != null) {
                    trackEvent(
                        Event2(
                            eventName = "error_url_open",
                            parameters = mapOf(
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
