/*
 * Asks the owner to parse a waterfall response, passing null for both arguments.
 */
package com.weldedor.android.xmediator.core.internal

class OwnerContinuation3(
    private val owner: ProviderB,
) {
    suspend operator fun invoke() = owner.parseWaterfallResponse(null, null)
}
