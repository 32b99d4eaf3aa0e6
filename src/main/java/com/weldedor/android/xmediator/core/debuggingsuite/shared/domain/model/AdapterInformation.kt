package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model

/**
 * A mediator's or network's id with the class names its adapter may have.
 */
data class AdapterInformation(
    val networkId: String,
    val adapterClassnames: List<String>,
) {
    val id: String get() = networkId
    val classnames: List<String> get() = adapterClassnames
}
