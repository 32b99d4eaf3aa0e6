package com.drabenex.xmediator.core.infrastructure.repositories

import java.util.concurrent.ConcurrentHashMap

/**
 * The client bids' local params: what a bidder hands the adapter that loads its won bid (such as
 * the network's request object), kept on the device under the `local_params_id` that travels
 * with the bid's server params, until that instance loads.
 */
internal object CurrentWaterfallInstance {
    val localParams: MutableMap<String, Map<String, Any>> = ConcurrentHashMap()
}
