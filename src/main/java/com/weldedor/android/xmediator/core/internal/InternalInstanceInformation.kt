package com.weldedor.android.xmediator.core.internal

/**
 * Internal descriptor of a mediation instance.
 */
internal data class InternalInstanceInformation(
    val id: String,
    val name: String,
    val classname: String,
    val mediationKey: MediationKey,
    val reportSubNetwork: Boolean,
    val ecpm: Float,
    val notifyParams: Map<String, String>?,
    val origin: InstanceWaterfallOrigin?,
    val priority: Int
)
