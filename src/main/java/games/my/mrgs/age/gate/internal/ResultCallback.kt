/*
 * Adapts several listener styles onto one CancellableContinuation: HTTP response callbacks, a task
 * failure listener and a Retrofit Callback. Whichever callback fires resumes the coroutine, either
 * with the response or body, or with an exception. Task failures are first mapped onto the
 * module's own exception types.
 */
package games.my.mrgs.age.gate.internal

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.play.agesignals.AgeSignalsException
import games.my.mrgs.age.gate.internal.exceptions.AgeRangeApiException
import games.my.mrgs.internal.api.HttpResponse
import games.my.mrgs.internal.api.ResponseCallback
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class ResultCallback(val continuation: CancellableContinuation<Any?>) :
    OnFailureListener, Callback<Any?>, ResponseCallback {

    override fun onResponse(
        call: com.google.android.play.core.integrity.g,
        response: HttpResponse
    ) {
        // Skips resuming when the coroutine has been cancelled or already resumed, since a second
        // resume throws IllegalStateException.
        if (continuation.isActive) {
            continuation.resumeWith(Result.success(response))
        }
    }

    /**
     * AgeSignalsException becomes AgeRangeApiException with its error code, and ApiException
     * becomes the module's ApiException with its status code. Any other exception passes through
     * unchanged. A null message becomes "unknown error".
     */
    override fun onFailure(e: Exception) {
        val error = e.message ?: "unknown error"
        var exception: Exception = e
        when (e) {
            is AgeSignalsException -> {
                exception = AgeRangeApiException(e.errorCode, error)
            }

            is ApiException -> {
                exception = games.my.mrgs.age.gate.internal.exceptions.ApiException(e.statusCode, error)
            }
        }

        if (continuation.isActive) {
            continuation.resumeWith(Result.failure(exception))
        }
    }

    /**
     * The IOException is passed to the coroutine unchanged.
     */
    override fun onFailure(
        call: com.google.android.play.core.integrity.g,
        e: IOException
    ) {
        if (continuation.isActive) {
            continuation.resumeWith(Result.failure(e))
        }
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        continuation.resumeWithException(t)
    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        // isSuccessful means a 2xx status; the body may be null and is passed on as is. Any other
        // status resumes with a Retrofit HttpException that holds the response.
        if (response.isSuccessful) {
            continuation.resume(response.body())
        } else {
            continuation.resumeWithException(HttpException(response))
        }
    }
}
