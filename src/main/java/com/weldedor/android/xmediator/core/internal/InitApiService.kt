/*
 * Retrofit interface that POSTs an InitializationRequestDto to xmediator/init with an API version
 * 3 header and parses the reply as InitConfig.
 */
package com.weldedor.android.xmediator.core.internal

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface InitApiService {
    @POST("xmediator/init")
    @Headers("X-Api-Version: 3")
    suspend fun find(
        @Body request: InitializationRequestDto,
    ): InitConfig
}
