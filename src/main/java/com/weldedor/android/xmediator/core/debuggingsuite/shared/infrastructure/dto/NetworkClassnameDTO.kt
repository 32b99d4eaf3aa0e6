/*
 * Gson-mapped payload that pairs a network id with its adapter class names, and turns both into
 * the domain AdapterInformation unchanged.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.dto

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterInformation
import com.google.gson.annotations.SerializedName as SerializedNameAnnotation

internal data class NetworkClassnameDTO(
    @SerializedNameAnnotation("id")
    val id: String,

    @SerializedNameAnnotation("adapter_classnames")
    val adapterClassnames: List<String>
) {
    fun toAdapterInformation() = AdapterInformation(
        id,
        adapterClassnames
    )
}
