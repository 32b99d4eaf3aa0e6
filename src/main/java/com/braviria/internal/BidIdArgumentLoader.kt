/*
 * Turns the fragment's required "bid_id" argument into a Bid, and throws if the argument is
 * absent.
 */
package com.braviria.internal

internal class BidIdArgumentLoader(val fragment: AdFragment) : () -> Bid {
    override fun invoke(): Bid {
        return requireNotNull(fragment.requireArguments().getString("bid_id"))
            .let(vb.b::a)
    }
}
