/*
 * Holds one server bid's configuration, its untyped Either outcome and the measured latency.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.Either
import kotlin.time.Duration

internal data class ServerBidResult(
    val configuration: ServerBidConfiguration,
    val value: Either<*, *>,
    val latency: Duration,
)
