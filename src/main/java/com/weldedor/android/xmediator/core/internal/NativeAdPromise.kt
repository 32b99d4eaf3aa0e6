/*
 * Hands out a native ad from an AdCache on demand. Until consume finds a ready native adapter,
 * loadable stays an EmptyLoadable and placement keeps its constructor value. When consume
 * succeeds, it takes both values from the cache entry and marks that entry consumed. The
 * listener's delegate is notified on every consume call, whether or not an ad is found.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.native_.NativeAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class NativeAdPromise(private val source: AdCache, private var placement: AdRequest2, private val listener: PromiseTimer) : AdResultProvider {
    private var loadable: Loadable = EmptyLoadable()
    override fun loadable(): Loadable = loadable
    override fun placement(): AdRequest2 = placement
    // Pops cached entries until one holds a ready native adapter; the others are destroyed.
    private fun findReadyPromise(): CacheEntry? {
        // generateSequence stops at the first null that popBest returns, so once the cache is
        // empty the loop ends and the method returns null.
        generateSequence(source::popBest).forEach {
            val promise = it.loadable
            if (promise is NativeAdapter && promise.isReady()) return it
            XMediatorLogger.warning(Category.adPromise) { describeNoLongerAvailable(it) }
            promise.destroy()
        }
        return null
    }
    override fun consume(): Loadable {
        listener.delegate.notifyConsumed()
        // The fields change only when an entry is found, so a later consume on an empty cache
        // returns the earlier loadable again.
        findReadyPromise()?.also {
            loadable = it.loadable
            it.consume()
            placement = it.placement
        }
        XMediatorLogger.debug(Category.adPromise) { describeConsume(this) }
        return loadable
    }
    companion object {
        private fun describeConsume(m: NativeAdPromise): String = "AdPromiseNative consume. Cache is empty = " + (m.loadable is EmptyLoadable)
        private fun describeNoLongerAvailable(it: CacheEntry?): String = " AdPromiseNative - no longer available $it"
    }
}
