package com.drabenex.xmediator.core.api.listeners

import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.PrebiddingResults

/**
 * Only onLoaded and onFailedToLoad must be implemented. onPrebiddingFinished has a default body
 * that does nothing, so implementers may leave it out.
 */
interface LoadListener {

    /**
     * Called when there is an opportunity display an advertisement.
     * @param result Encapsulates a reference for further controlling displays and fetching information about the currently displayed advertisement.
     */
    fun onLoaded(result: LoadResult)

    /**
     * Called when the prebidding is done
     * @param result Prebidding results
     */
    fun onPrebiddingFinished(result: PrebiddingResults) = forwardPrebiddingFinished(result)

    /**
     * Called when some error happened during load process
     * @param error Error description
     * @param loadResult Result of the failed load, or null if there is none.
     */
    fun onFailedToLoad(error: LoadError, loadResult: LoadResult?)
}
