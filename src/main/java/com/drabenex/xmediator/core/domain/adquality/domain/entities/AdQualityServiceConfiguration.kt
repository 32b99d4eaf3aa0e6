/*
 * Holds one ad quality service's name, class name, params and init timeout. The secondary
 * constructor lets callers leave out the name, which then defaults to an empty string.
 */
package com.drabenex.xmediator.core.domain.adquality.domain.entities

import kotlin.time.Duration

class AdQualityServiceConfiguration(
    val name: String = "",
    val className: String,
    val params: Map<String, Any>,
    val initTimeout: Duration,
) {
    constructor(
        className: String,
        params: Map<String, Any>,
        initTimeout: Duration,
    ) : this(
        name = "",
        className = className,
        params = params,
        initTimeout = initTimeout,
    )
}
