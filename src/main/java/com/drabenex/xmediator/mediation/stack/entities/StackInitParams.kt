/*
 * Immutable bundle of seller, store, consent and test or verbose flags used to initialize the
 * stack.
 */
package com.drabenex.xmediator.mediation.stack.entities

internal data class StackInitParams(
    val sellerId: String,
    val storeUrl: String?,
    val storeId: String?,
    val consent: Consent,
    val testMode: Boolean,
    val verbose: Boolean,
) {
    companion object
}
