package com.drabenex.xmediator.core.domain.waterfall

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.request.InstanceRequest
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallRequest
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError

/**
 * Loads either a whole waterfall or a single instance request.
 */
interface WaterfallRepository {
    suspend fun getWaterfall(request: WaterfallRequest): Either<WaterfallError.RequestError, Waterfall>
    suspend fun getWaterfall(request: InstanceRequest): Either<WaterfallError.RequestError, Waterfall>
}
