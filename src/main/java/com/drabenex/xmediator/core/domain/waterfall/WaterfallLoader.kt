/*
 * Declares suspending loads for a whole waterfall request or for a single instance request, both
 * reporting their outcome as a LoadPerformed.
 */
package com.drabenex.xmediator.core.domain.waterfall

import com.drabenex.xmediator.core.domain.waterfall.entities.request.InstanceRequest
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallRequest

internal interface WaterfallLoader {
    suspend fun load(request: WaterfallRequest): LoadPerformed
    suspend fun load(request: InstanceRequest): LoadPerformed
}
