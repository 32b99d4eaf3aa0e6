/*
 * Runs AdManager.prefetchAds, then a PrefetchAction in a coroutineScope that waits for any
 * children it starts.
 */
package com.braviria.internal

import kotlinx.coroutines.coroutineScope

internal class PrefetchLauncher(
    private val owner: AdManager,
) {
    suspend operator fun invoke() {
        owner.prefetchAds()
        coroutineScope {
            PrefetchAction(owner).run { invoke() }
        }
    }
}
