package com.drabenex.xmediator.mediation.moloco.entities

import com.moloco.sdk.publisher.MediationInfo

/**
 * What the Moloco adapters share once the SDK is initialized: the app key, the mediation they are
 * created under, and the ad unit that bid tokens are asked for.
 */
object MolocoAdapter {
    var appKey: String? = null
    var mediationInfo: MediationInfo? = null
    var adUnitId: String? = null

    val adapterName: String? get() = mediationInfo?.name
}
