package com.drabenex.xmediator.core.api.entities

import java.util.Date

/**
 * What the app tells the SDK about its user. attribution is set by the SDK from MMP data.
 */
class UserProperties @JvmOverloads constructor(
    val userId: String? = null,
    val installDate: Date? = null,
    val purchaseSummary: InAppPurchaseSummary? = null,
    val customProperties: CustomProperties = CustomProperties(),
) {
    constructor(userId: String?, customProperties: CustomProperties) : this(userId, null, null, customProperties)

    internal var attribution: CustomProperties? = null

    override fun toString(): String =
        "UserProperties(userId=$userId, installDate=$installDate, purchaseSummary=$purchaseSummary, customProperties=$customProperties, attribution=$attribution)"
}
