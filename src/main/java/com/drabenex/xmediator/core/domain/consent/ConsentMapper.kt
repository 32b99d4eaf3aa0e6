package com.drabenex.xmediator.core.domain.consent

/**
 * Puts the consent into an adapter's parameters under the keys the adapters read. Unset values
 * are left out, so an adapter can tell "not given" from "false".
 */
internal object ConsentMapper {
    const val HAS_USER_CONSENT = "com_drabenex_xmediator_has_user_consent"
    const val DO_NOT_SELL = "com_drabenex_xmediator_do_not_sell"
    const val IS_CHILD_DIRECTED = "com_weldedor_xmediator_is_child_directed"
    const val ECONOMIC_AREA = "com_drabenex_xmediator_economic_area"

    fun toMap(consent: ConsentConfiguration): Map<String, Any?> = mapOf(
        HAS_USER_CONSENT to consent.hasUserConsent,
        DO_NOT_SELL to consent.doNotSell,
        IS_CHILD_DIRECTED to consent.isChildDirected,
        ECONOMIC_AREA to consent.economicArea?.value,
    )

    fun withConsent(data: Map<String, Any?>, consent: ConsentConfiguration): Map<String, Any?> = data + toMap(consent)

    fun map(data: Map<String, Any?>): Map<String, Any?> = data.filterValues { it != null }
}
