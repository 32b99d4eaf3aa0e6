package com.drabenex.xmediator.core.infrastructure.errortracking.infrastructure

import nc.a_2
import nc.o_2
import retrofit2.Response

interface ErrorReportApi {

    /**
     * It returns a Response, so HTTP error codes arrive as values rather than exceptions.
     */
    @o_2("xmediator/error")
    suspend fun sendError(@a_2 body: ErrorReportBody): Response<Unit>
}
