/*
 * invoke passes the stored custom properties to the repository's loadSuspend and returns whatever
 * that call returns.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.CustomProperties

internal class SetCustomPropertiesLambda(
    private val repository: FullscreenAd2,
    private val properties: CustomProperties,
) {
    suspend operator fun invoke() = repository.loadSuspend(properties)
}
