/*
 * Retrofit interface with one suspending POST whose target URL is passed per call and whose
 * credentials go in the Authorization header.
 */
package com.drabenex.xmediator.core.utils.logging.loggers

import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

@JvmSuppressWildcards
internal interface PapertrailApi {

    @POST
    suspend fun postLogs(
        @Url url: String,
        @Header("Authorization") credentials: String,
        @Body body: RequestBody
    ): Response<Unit>
}
