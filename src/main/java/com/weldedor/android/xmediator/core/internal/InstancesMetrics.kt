/*
 * Wraps a list of per-instance metrics in one value object.
 */
package com.weldedor.android.xmediator.core.internal

data class InstancesMetrics(
    val instances: List<InstanceMetrics>
)
