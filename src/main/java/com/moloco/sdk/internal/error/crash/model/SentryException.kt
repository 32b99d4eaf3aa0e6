package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The Sentry Event Payload Object: exception.
 */
@Serializable
internal class SentryException(
    val type: String,
    val module: String? = null,
    val value: String? = null,
    @SerialName("thread_id") val threadId: Long? = null,
    val mechanism: ExceptionMechanism? = null,
    val stacktrace: StackTrace? = null,
)
