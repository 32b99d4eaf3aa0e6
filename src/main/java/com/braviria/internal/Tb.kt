/*
 * A request configuration block that adds an ad event's fields to the POST parameters. The ad
 * system id and ad type are always added. Placement, instance name and auction id are added only
 * when they are non-null.
 */
package com.braviria.internal

import com.braviria.internal.ads.AdSystem

internal class AdEventBuilder(
    private val adSystem: AdSystem,
    private val adType: AdSource,
    private val adPlacement: String?,
    private val instanceName: String?,
    private val idAuction: String?,
    private val bidResponse: String?
) : Function1<NetworkRequest2, Unit> {
    override fun invoke(braviria: NetworkRequest2) = braviria.run {
        postParams["idAdSystem"] = adSystem.id
        postParams["adType"] = adType.value
        adPlacement?.let { postParams["adPlacement"] = it }
        instanceName?.let { postParams["instanceName"] = it }
        idAuction?.let { postParams["idAuction"] = it }
        // The bid response is the only field that is also skipped when empty, so "" is never sent
        // under this key.
        if (!bidResponse.isNullOrEmpty()) {
            postParams["bidResponse"] = bidResponse
        }
        Unit
    }
}
