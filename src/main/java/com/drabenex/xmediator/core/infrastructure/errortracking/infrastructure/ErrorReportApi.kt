/*
 * Retrofit endpoint that posts one ErrorReportBody. Response<Unit> exposes the HTTP status without
 * throwing on error codes.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.infrastructure

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.Response

interface ErrorReportApi {

    @POST("xmediator/error")
    suspend fun sendError(@Body body: ErrorReportBody): Response<Unit>
}
