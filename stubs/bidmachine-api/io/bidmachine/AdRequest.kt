/*
 * Stand-in for BidMachine's ad request (see BidMachine.kt): built with its listener, it runs the
 * auction on the main looper and keeps the won auction's result for the ad that loads it.
 */
package io.bidmachine

import android.content.Context
import io.bidmachine.models.AuctionResult
import io.bidmachine.utils.BMError
import standin.ads.TestAd

abstract class AdRequest<R : AdRequest<R>>(
    private val placementId: String?,
    private val listener: AdRequestListener<R>?,
) {
    interface AdRequestListener<R> {
        fun onRequestSuccess(request: R, auctionResult: AuctionResult)
        fun onRequestFailed(request: R, error: BMError)
        fun onRequestExpired(request: R)
    }

    var auctionResult: AuctionResult? = null
        private set

    @Suppress("UNCHECKED_CAST")
    fun request(context: Context) {
        val self = this as R
        val unit = placementId ?: BidMachine.sellerId
        if (!BidMachine.isInitialized()) {
            TestAd.post { listener?.onRequestFailed(self, BMError(BMError.NOT_INITIALIZED, "BidMachine is not initialized")) }
            return
        }
        TestAd.load(unit, loaded = {
            val result = AuctionResult(PRICE, "$unit-creative")
            auctionResult = result
            listener?.onRequestSuccess(self, result)
        }, failed = { listener?.onRequestFailed(self, BMError(BMError.NO_FILL, "No fill")) })
    }

    fun destroy() {
        auctionResult = null
    }

    abstract class Builder<B : Builder<B, R>, R : AdRequest<R>> {
        protected var placementId: String? = null
        protected var listener: AdRequestListener<R>? = null

        @Suppress("UNCHECKED_CAST")
        fun setPlacementId(placementId: String): B = apply { this.placementId = placementId } as B

        @Suppress("UNCHECKED_CAST")
        fun setListener(listener: AdRequestListener<R>): B = apply { this.listener = listener } as B

        abstract fun build(): R
    }

    companion object {
        /** The stand-in's price (USD CPM) of every auction it wins. */
        const val PRICE = 0.5
    }
}
