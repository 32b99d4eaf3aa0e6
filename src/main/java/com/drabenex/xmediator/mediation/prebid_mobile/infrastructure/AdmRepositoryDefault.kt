/*
 * Fetches ad markup over HTTP and hands the result to a callback as an Either. The text of a
 * successful response that has a body becomes a success. A non-2xx status, a missing body or a
 * transport failure is logged as a warning and becomes an HttpError.Unexpected. The request is
 * enqueued, so the callback runs asynchronously after the call completes rather than inside
 * getAdm.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.infrastructure

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.prebid_mobile.domain.AdmRepository
import com.drabenex.xmediator.mediation.prebid_mobile.infrastructure.network.AdmApi
import com.drabenex.xmediator.mediation.prebid_mobile.utils.loggerCategory
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class AdmRepositoryDefault(private val admApi: AdmApi) : AdmRepository {

    override fun getAdm(url: String, callback: (Either<HttpError, String>) -> Unit) {
        admApi.fetchAdm(url).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // isSuccessful means a 200-299 status; a 204 or 205 reply has a null body, so it
                // takes the error branch with its own code, e.g. http_error_204.
                if (response.isSuccessful && null != response.body()) {
                    // string() reads the whole body into memory and closes it, so the body can be
                    // consumed only once.
                    val body = response.body()!!.string()
                    callback(success(body))
                } else {
                    XMediatorLogger.warning(Category.loggerCategory) { "getAdmFailure: error resolving ${call.request().url} with code ${response.code()}" }
                    // The error key carries the status, so a 404 reply reaches the callback as
                    // http_error_404.
                    callback(error(
                        HttpError.Unexpected("http_error_${response.code()}")
                    ))
                }
            }

            override fun onFailure(call: Call<ResponseBody>, e: Throwable) {
                val message = e.message
                // Transport failures keep their detail only in the log; the callback always
                // receives the fixed key unknown.
                XMediatorLogger.warning(Category.loggerCategory) { "getAdmFailure: error resolving ${call.request().url} with message $message" }
                callback(error(
                    HttpError.Unexpected("unknown")
                ))
            }
        })
    }
}
