package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.MediatorIcon

/**
 * A row of the A/B tests screen; expanded tells whether its groups are shown.
 */
internal data class ABTestUI(
    val id: Int,
    val name: String,
    val userGroup: String?,
    val defaultUserGroup: String,
    val groups: List<ABGroupUI>,
    var expanded: Boolean = false,
) {
    fun hasForcedGroup(): Boolean = groups.any { it.isForced }
}

internal data class ABGroupUI(
    val name: String,
    val percent: Int,
    val isForced: Boolean,
    val mediatorsImages: List<MediatorIcon>,
)
