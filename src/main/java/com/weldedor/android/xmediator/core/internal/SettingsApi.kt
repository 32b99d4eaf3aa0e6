/*
 * Retrofit endpoint that posts a settings request body and suspends until the decoded settings
 * response returns.
 */
package com.weldedor.android.xmediator.core.internal

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface SettingsApi {
    @Headers("X-Api-Version: 4")
    @POST(value = "xmediator/settings")
    suspend fun postSettings(@Body body: SettingsRequest): SettingsResponse
}
