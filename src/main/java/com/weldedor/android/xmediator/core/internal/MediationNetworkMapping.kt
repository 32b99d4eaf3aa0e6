/*
 * Pairs a name with a map from mediation networks to nullable strings.
 */
package com.weldedor.android.xmediator.core.internal

data class MediationNetworkMapping(
    val name: String,
    val networks: Map<MediationNetwork, String?>
)
