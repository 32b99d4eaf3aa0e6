/*
 * Extension functions that turn the init-response DTOs into domain models, mostly as
 * field-for-field copies with renames; the A/B conversion also maps mediator identifiers to icons.
 */
@file:JvmName("DebuggingSuiteInitResponseDTOKt")

package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.dto

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.ABGroup
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.ABTest
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.Mediator
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.MediatorIcon
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.Network
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.Placement

/**
 * Nested maps keep the order of tests and groups, and each group's mediator strings become icons
 * in the same order, so a group listing "fairbid" and "other" yields FAIRBID then NONE.
 */
internal fun List<ABTestDTO>.toABTests(): List<ABTest> {
    return map { abTest ->
        ABTest(
            id = abTest.id,
            name = abTest.name,
            userGroup = abTest.userGroup,
            groups = abTest.groups.map { abGroup ->
                ABGroup(
                    name = abGroup.name,
                    percent = abGroup.percent,
                    mediatorIcon = abGroup.mediators.map { mediator ->
                        when (mediator) {
                            "applovinmaxmediation" -> MediatorIcon.MAX
                            "levelplaymediation" -> MediatorIcon.MELVELIX
                            "fairbid" -> MediatorIcon.FAIRBID
                            "admobmediation" -> MediatorIcon.ADMOB
                            "x3m" -> MediatorIcon.X3M
                            else -> MediatorIcon.NONE
                        }
                    }
                )
            }
        )
    }
}

/**
 * The map key becomes the network id, and acVendorId is carried over as usPrivacyVendorId.
 */
internal fun Map<String, NetworkDTO>.toNetworks(): List<Network> {
    return map {
        Network(
            id = it.key,
            name = it.value.name,
            imageUrl = it.value.imageUrl,
            usPrivacyVendorId = it.value.acVendorId,
            tcfVendorId = it.value.tcfVendorId
        )
    }
}

/**
 * Each mediator builds itself through MediatorDTO.toMediator.
 */
internal fun List<MediatorDTO>.toMediators(): List<Mediator> {
    return map { it.toMediator() }
}

/**
 * Each entry of the names map becomes a Placement, with the key as the id and the value as the
 * name.
 */
internal fun PlacementsDTO.toPlacements(): List<Placement> {
    return names.map { (key, value) ->
        Placement(id = key, name = value)
    }
}
