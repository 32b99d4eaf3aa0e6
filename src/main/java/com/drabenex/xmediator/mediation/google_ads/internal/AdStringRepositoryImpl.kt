/*
 * Fetches an ad string over HTTP with Retrofit and reports the outcome as an Either through a
 * callback. The call is enqueued, so the callback runs later and once per request. A success
 * carries the response body text. Every failure becomes an HttpError.Unexpected whose message
 * holds either the status code or the exception message.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class AdStringRepositoryImpl(
    private val adStringApi: AdStringApi,
) : AdStringRepository {

    override fun fetchAdString(
        url: String,
        callback: (Either<HttpError, String>) -> Unit
    ) {
        adStringApi.fetchAdString(url).enqueue(
            object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) = if (response.isSuccessful) {
                    // A 2xx response can still have no body. That case uses the same status-code
                    // error; for example, a 204 gives ad_string_http_error_204.
                    val body = response.body()
                    if (body != null) {
                        // OkHttp's string() reads the whole body into memory and consumes it.
                        callback(
                            success(
                                body.string()
                            )
                        )
                    } else {
                        callback(
                            error(
                                HttpError.Unexpected(
                                    "ad_string_http_error_${response.raw().code}"
                                )
                            )
                        )
                    }
                } else {
                    // A non-2xx status, where the body is not read; for example, a 404 gives
                    // ad_string_http_error_404.
                    callback(
                        error(
                            HttpError.Unexpected(
                                "ad_string_http_error_${response.raw().code}"
                            )
                        )
                    )
                }

                // A network or conversion failure with no response. A null exception message
                // yields ad_string_null.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    callback(
                        error(
                            HttpError.Unexpected(
                                "ad_string_${t.message}"
                            )
                        )
                    )
                }
            }
        )
    }
}
