/*
 * Carries an estimated eCPM value together with its currency and the list of calculation
 * algorithms that produced it.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

internal data class CalculatedEcpm(
    val currency: String,
    val value: Float,
    val calculationAlgorithms: List<RewardedEcpmCalculationAlgorith>
) {
    // Values are always expressed in USD
    constructor(
        value: Float,
        calculationAlgorithms: List<RewardedEcpmCalculationAlgorith>
    ) : this("USD", value, calculationAlgorithms)
}
