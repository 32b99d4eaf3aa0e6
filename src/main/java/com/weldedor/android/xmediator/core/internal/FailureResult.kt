/*
 * Outcome of a failed instance, holding its error and latency; responseLatency is null unless
 * supplied.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InstanceError
import kotlin.time.Duration

internal data class Failure(
    override val information: InternalInstanceInformation,
    override val latency: Duration,
    val error: InstanceError,
    val responseLatency: Duration? = null,
) : InstanceOutcome()
