package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model

/**
 * Whether a mediator's or network's adapter was found in the app, and its version.
 */
sealed class AdapterStatus {
    abstract val id: String

    data class Unknown(override val id: String) : AdapterStatus()

    data class Successful(override val id: String, val majorVersion: String, val version: String) : AdapterStatus()

    data class MissingAdapter(override val id: String) : AdapterStatus()

    fun toSdkVersion(): String? = (this as? Successful)?.majorVersion

    fun toAdapterVersion(): String? = (this as? Successful)?.version

    fun toMissingAdapter(): Boolean = this is MissingAdapter
}
