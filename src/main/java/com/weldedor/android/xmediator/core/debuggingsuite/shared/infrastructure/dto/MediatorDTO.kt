/*
 * Gson-mapped mediator listing the networks it wraps, with a conversion to the domain Mediator.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.dto

import com.google.gson.annotations.SerializedName
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.Mediator
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.MediatorIcon

internal data class MediatorDTO(
    @SerializedName("id")
    val id: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("image_url")
    val imageUrl: String,

    @SerializedName("classname")
    val classname: String,

    @SerializedName("networks")
    val networkClassnames: List<NetworkClassnameDTO>,
) {
    /**
     * The icon is fixed at NONE here, unlike A/B groups, which derive icons from identifiers; the
     * mediator and each network entry start as AdapterStatus.Unknown with their own id, so two
     * networks give two unknown adapters.
     */
    fun toMediator() = Mediator(
        id = id,
        name = name,
        mediatorIcon = MediatorIcon.NONE,
        loadingState = AdapterStatus.Unknown(id),
        adapters = networkClassnames.map { AdapterStatus.Unknown(it.id) },
        null
    )
}
