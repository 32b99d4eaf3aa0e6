/*
 * Retrofit call that POSTs a log request to xmediator/logs, suspending and returning the raw
 * Response for status checks.
 */
package com.drabenex.xmediator.core.utils.logging.loggers

import com.weldedor.android.xmediator.core.internal.LogRequestDTO
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

internal interface LogsApi {
    @POST("xmediator/logs")
    suspend fun send(@Body request: LogRequestDTO): Response<Unit>
}
