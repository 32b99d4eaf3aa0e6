package com.drabenex.xmediator.core.infrastructure.dto

import com.google.gson.annotations.SerializedName

/**
 * The circuit_breaker section of the remote configuration: how many counted errors (of the given
 * HTTP codes) open the circuit, and for how long, in milliseconds, it stays open.
 */
data class CircuitBreakerConfigDto(
    @SerializedName("error_count_threshold")
    val errorCountThreshold: Int?,
    @SerializedName("error_codes")
    val errorCodes: List<Int>?,
    @SerializedName("open_circuit_time")
    val openCircuitTime: Long?,
)
