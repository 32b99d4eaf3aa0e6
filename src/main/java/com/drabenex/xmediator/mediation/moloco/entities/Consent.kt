package com.drabenex.xmediator.mediation.moloco.entities

/**
 * The privacy flags that Moloco takes: user consent, age restriction and do-not-sell.
 */
class Consent(val userConsent: Boolean?, val ageRestricted: Boolean?, val doNotSell: Boolean?) {
    val hasUserConsent: Boolean? get() = userConsent
    val isAgeRestricted: Boolean? get() = ageRestricted
    val isDoNotSell: Boolean? get() = doNotSell

    companion object {
        fun parse(params: Map<String, Any?>): Consent = Consent(
            userConsent = params["com_drabenex_xmediator_has_user_consent"] as? Boolean,
            ageRestricted = params["com_weldedor_xmediator_is_child_directed"] as? Boolean,
            doNotSell = params["com_drabenex_xmediator_do_not_sell"] as? Boolean,
        )
    }
}
