package com.braviria.internal

import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.statement.HttpResponse
import java.io.IOException

/**
 * Turns an HTTP answer into a [ServerResponse], or into the [HttpStatusException] its status
 * stands for. Calls to the SDK's own api record when the client last sent and the server
 * last answered.
 */
internal class RequestExecutor(private val networkStats: PreferencesHolder) {

    suspend fun execute(message: ServerMessage, response: HttpResponse): ServerResponse {
        val code = response.status.value
        if (message.type == RequestSource.BRAVIRIA) {
            SaveLastClientTimeAction(networkStats, System.currentTimeMillis())()
        }
        if (code in 200..299 || message.acceptsAnyStatusCode) {
            if (message.type == RequestSource.BRAVIRIA) {
                SaveLastServerTimeAction(networkStats, System.currentTimeMillis())()
            }
            return ServerResponse(response)
        }
        throw when (code) {
            400 -> BadRequestException()
            401 -> UnauthorizedException()
            403 -> Http403Exception()
            404 -> Http404Exception()
            408 -> RequestTimeoutException()
            413 -> PayloadTooLargeException()
            in 400..499 -> ClientErrorException(code)
            in 500..599 -> HttpStatusException(code)
            else -> UnsupportedResponseException(code)
        }
    }

    fun mapError(error: Exception): HttpStatusException = when (error) {
        is HttpStatusException -> error
        is HttpRequestTimeoutException -> RequestTimeoutException()
        is IOException -> ConnectionException(error)
        else -> HttpStatusException(-1, error.message ?: "Unknown exception.", error)
    }
}
