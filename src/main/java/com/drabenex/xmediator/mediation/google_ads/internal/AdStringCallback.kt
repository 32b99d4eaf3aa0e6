/*
 * Turns the result of an ad-string request into a result for the dispatcher. A successful response
 * with a body yields the body's text, while any other response or a transport failure yields an
 * HttpError.Unexpected whose message names the cause.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.mediation.fyber.SdkInitDispatcher
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdStringCallback(
    val service: AdStringService,
    val callback: SdkInitDispatcher,
) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                callback(body.string().success())
                return
            }
        }
        // Reached for non-2xx codes and also for a 2xx response with a null body, so a 404 becomes
        // "ad_string_http_error_404".
        callback(HttpError.Unexpected("ad_string_http_error_" + response.code()).error())
    }

    /**
     * A throwable with a null message produces "ad_string_null", because Kotlin concatenates null
     * as that text.
     */
    override fun onFailure(call: Call<ResponseBody>, e: Throwable) = callback(
        HttpError.Unexpected("ad_string_" + e.message).error()
    )
}
