/*
 * Immutable value holding a debug flag, a Consent and two banner timeout settings.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.entities

data class PbmInitParams(
    val debug: Boolean,
    val consent: Consent,
    val bannerTimeout: Long,
    val isFixBannerTimeoutDisabled: Boolean
) {
    companion object
}
