/*
 * Retrofit interface that fetches a raw response body from a full URL supplied on each call.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface AdStringApi {
    @GET
    fun fetchAdString(@Url path: String): Call<ResponseBody>
}
