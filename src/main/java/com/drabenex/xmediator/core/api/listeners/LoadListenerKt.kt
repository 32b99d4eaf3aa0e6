/*
 * Backs the default body of LoadListener.onPrebiddingFinished: the call forwards here to a private
 * no-op, so implementers need not override it.
 */
package com.drabenex.xmediator.core.api.listeners

import com.drabenex.xmediator.core.api.entities.PrebiddingResults

internal fun LoadListener.forwardPrebiddingFinished(results: PrebiddingResults) {
    defaultPrebiddingFinished(results)
}

// No-op by default.
private fun LoadListener.defaultPrebiddingFinished(result: PrebiddingResults) {
}
