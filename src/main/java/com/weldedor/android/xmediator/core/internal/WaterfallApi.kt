/*
 * Retrofit endpoints that POST session data to fetch the first or the next waterfall. Both send
 * API version 3, the placement id and the ad type as headers, and return the raw Response around a
 * RequestConfig.
 */
package com.weldedor.android.xmediator.core.internal

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface WaterfallApi {

    @POST("xmediator/waterfall")
    @Headers("X-Api-Version: 3")
    suspend fun fetchWaterfall(
        @Body sessionInfo: SessionInfo,
        @Header("x3m-placement-id") waterfallKey: String,
        @Header("x3m-adtype") adType: String
    ): Response<RequestConfig>

    /**
     * Differs from fetchWaterfall only in its path and in taking a NextWaterfallRequest body.
     */
    @POST("xmediator/waterfall/next")
    @Headers("X-Api-Version: 3")
    suspend fun fetchNextWaterfall(
        @Body sessionInfo: NextWaterfallRequest,
        @Header("x3m-placement-id") waterfallKey: String,
        @Header("x3m-adtype") adType: String
    ): Response<RequestConfig>
}
