/*
 * Starts one async adapter launch per item in the caller's scope, so all launches run
 * concurrently, then suspends until every launch has finished.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class AwaitAllLaunches(
    private val items: ArrayList<BidRequest2>,
    private val launcher: AdapterLauncher,
) {
    suspend fun run(scope: CoroutineScope): List<Any?> {
        // Results keep the order of items, and awaitAll fails as soon as any launch throws.
        return items.map { item ->
            scope.async { launcher.launchAdapter(item) }
        }.awaitAll()
    }
}
