/*
 * Declares a Retrofit call that fetches a raw response body from a full URL.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.infrastructure.network

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface AdmApi {
    @GET
    fun fetchAdm(@Url url: String): Call<ResponseBody>
}
