package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain

/**
 * Whether the adapter of one network of the init answer is present in the app, and its versions.
 */
sealed class NetworkStatus {
    abstract val id: String
    abstract val identifier: String

    val name: String get() = identifier

    data class Successful(
        override val id: String,
        override val identifier: String,
        val sdkVersion: String,
        val adapterVersion: String,
    ) : NetworkStatus()

    data class MissingAdapter(
        override val id: String,
        override val identifier: String,
        val reason: String? = null,
    ) : NetworkStatus() {
        val error: String? get() = reason
    }
}
