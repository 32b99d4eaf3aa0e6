/*
 * Streams the body of an HTTP GET into a cache file, creating the file first if it does not exist.
 * The request gets the given timeout and attempt count through PrepareGetRequest, and the response
 * channel is read in chunks of DEFAULT_BUFFER_SIZE that are appended to the file. The start and
 * the finished download are both logged to ErrorReporter.NETWORK. If reading fails, a file this
 * call created is deleted and the exception is rethrown.
 */
package com.braviria.internal

import io.ktor.client.call.body
import io.ktor.client.request.prepareGet
import io.ktor.http.takeFrom
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.core.isEmpty
import io.ktor.utils.io.core.readBytes
import java.io.File
import java.net.URL
import kotlin.jvm.internal.Ref

/**
 * Downloads resource by [url] to [cacheFile].
 */
class CacheDownloader(
    private val cacheFile: File,
    // Set when the file was just created; only such a file is deleted on failure
    private val cacheCreated: Ref.BooleanRef,
    private val clientHolder: FileDownloader,
    private val url: URL,
    private val attempts: Int,
    private val timeoutMillis: Long
) {

    suspend fun execute() {

        ErrorReporter.NETWORK.log(NetworkDownloadRequest(url, cacheFile))
        if (!cacheFile.exists()) {
            // The flag is set before createNewFile and lives in a shared Ref, so the caller also
            // sees that this call made the file.
            cacheCreated.element = true
            if (!cacheFile.createNewFile()) {
                error("Could not create file: $cacheFile")
            }
        }
        if (!cacheFile.isFile) {
            error("Cache is not a file: $cacheFile")
        }
        val client = clientHolder.httpClient
        client.prepareGet {
            url.takeFrom(this@CacheDownloader.url)
            PrepareGetRequest(timeoutMillis, attempts).invoke(this)
        }.execute { response ->
            try {
                val channel = response.body<ByteReadChannel>()
                if (!channel.isClosedForRead) {
                    do {
                        channel.readRemaining(DEFAULT_BUFFER_SIZE.toLong()).use { packet ->
                            while (!packet.isEmpty) {
                                // Bytes are appended, so content already in an existing file stays
                                // and new data follows it.
                                cacheFile.appendBytes(packet.readBytes())
                            }
                        }
                    } while (!channel.isClosedForRead)
                }
                ErrorReporter.NETWORK.log(NetworkCacheRequest(url, cacheFile))
            } catch (e: Exception) {
                // A file that existed before this call is left in place; only one created here is
                // removed.
                if (cacheCreated.element && cacheFile.exists()) {
                    try {
                        cacheFile.delete()
                    } catch (deleteError: Exception) {
                        ErrorReporter.CORE.logError(
                            deleteError,
                            DeleteFileErrorMessage
                        )
                    }
                }
                // Rethrowing after cleanup keeps the original failure visible to the caller.
                throw e
            }
        }
    }
}
