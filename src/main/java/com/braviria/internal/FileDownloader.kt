package com.braviria.internal

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.plugins.retry
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequest
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.prepareGet
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsChannel
import io.ktor.utils.io.jvm.javaio.copyTo
import java.io.File
import java.net.URL
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.withContext

internal class FileDownloader(
    /** Shared HTTP client used for all file downloads. */
    val httpClient: HttpClient,
) {
    /**
     * Downloads a file from the given URL.
     * @param url The URL to download from
     * @param file The file where to write the downloaded data
     * @param retries Number of retry attempts on failure
     * @param timeout Timeout in milliseconds
     * @throws FileDownloadException should a file download error occur
     */
    suspend fun downloadFile(
        url: URL,
        file: File,
        retries: Int,
        timeout: Long,
    ) {
        // The flag is set only once a response arrives. Failures before that, such as connect
        // errors or timeouts, never delete a file that already existed.
        val shouldDeleteOnError = Ref.BooleanRef()

        try {
            withContext(AppExecutors.mainDispatcher.value) {
                prepareDownload(url, retries, timeout).execute { response ->
                    shouldDeleteOnError.element = true
                    // The body is written on the IO dispatcher, and the download returns only once
                    // the whole file is on disk.
                    withContext(AppExecutors.ioDispatcher.value) {
                        file.outputStream().use { response.bodyAsChannel().copyTo(it) }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception is caught so a partially written file can be removed.
            if (shouldDeleteOnError.element && file.exists()) {
                FileUtils.deleteFile(file)
            }
            // Cancellation is rethrown unchanged so coroutine cancellation still propagates. An
            // existing FileDownloadException is not wrapped twice, and any other error is wrapped
            // with the URL.
            when (e) {
                is CancellationException,
                is FileDownloadException,
                -> throw e

                else -> throw FileDownloadException(url.toString(), e)
            }
        }
    }

    private suspend fun prepareDownload(
        url: URL,
        maxAttempts: Int,
        timeoutMillis: Long,
    ) = httpClient.prepareGet(url) {
        configureGetRequest(timeoutMillis, maxAttempts)
    }

    companion object {
        /**
         * Configures an HTTP GET request with retry and timeout policies.
         * @param timeoutMillis Request and connect timeout in milliseconds
         * @param maxAttempts Maximum number of retries
         */
        private fun HttpRequestBuilder.configureGetRequest(
            timeoutMillis: Long,
            maxAttempts: Int,
        ) {
            // Non-2xx responses throw once retries are used up, so they land in downloadFile's
            // catch block and are wrapped there.
            expectSuccess = true
            timeout {
                requestTimeoutMillis = timeoutMillis
                // The socket timeout is not set here, so the client-wide value applies.
                connectTimeoutMillis = timeoutMillis
            }
            retry {
                configureRetry(maxAttempts)
            }
        }

        private fun HttpRequestRetry.Configuration.configureRetry(
            maxAttempts: Int,
        ) {
            // maxRetries counts the repeats after the first request. For example, retries = 3
            // allows up to 4 requests.
            maxRetries = maxAttempts
            // Replaces the default retry rule, so any non-2xx status is retried, including 4xx.
            retryIf { request, response ->
                shouldRetryResponse(request, response)
            }
            retryOnExceptionIf { request, cause ->
                shouldRetryOnException(request, cause)
            }
            delayMillis {
                retryDelay(retry = it)
            }
        }

        /**
         * Retry predicate: retry on any exception except cancellation.
         */
        private fun shouldRetryOnException(
            request: HttpRequestBuilder,
            cause: Throwable,
        ): Boolean = cause is Exception && cause !is CancellationException

        /**
         * Retry predicate: retry on any non-2xx response.
         */
        private fun shouldRetryResponse(
            request: HttpRequest,
            response: HttpResponse,
        ): Boolean = when (response.status.value) {
            in 200..299 -> false
            else -> true
        }

        /**
         * Delay before the next attempt; retries are not delayed.
         *
         * @param retry Ktor's computed retry iteration
         * @return delay in milliseconds before the next attempt
         */
        private fun retryDelay(retry: Int): Long {
            return 0
        }
    }
}
