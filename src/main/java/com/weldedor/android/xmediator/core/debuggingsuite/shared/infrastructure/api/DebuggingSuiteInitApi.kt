/*
 * Retrofit endpoint that posts the initialization request and suspends until the server's
 * debugging-suite configuration is deserialized into a response DTO, so it must be called from a
 * coroutine.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.api

import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.dto.DebuggingSuiteInitResponseDTO
import com.drabenex.xmediator.core.infrastructure.dto.InitializationRequestDto
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface DebuggingSuiteInitApi {

    @POST("general-config/debugging-suite/init")
    @Headers(value = ["X-Api-Version: 3"])
    suspend fun find(@Body request: InitializationRequestDto): DebuggingSuiteInitResponseDTO
}
