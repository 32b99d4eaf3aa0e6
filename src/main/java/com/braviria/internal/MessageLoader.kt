/*
 * Reads a cached server message by id while holding the store's mutex: the file's bytes are
 * Base64-decoded as UTF-8 JSON and wrapped in a ServerMessage. Any failure is reported to the
 * network reporter and yields null instead of throwing.
 */
package com.braviria.internal

import android.util.Base64
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

internal suspend fun FileStore.loadMessage(messageId: String): ServerMessage? =
    mutex.withLock {
        try {
            val file = File(cacheDir.value, messageId)

            if (!file.exists())
                throw FileNotFoundException(
                    "There is no message by id: $messageId in cache.",
                )

            val encodedBytes = try {
                file.readBytes()
            } catch (reportable: Exception) {
                ErrorReporter.CORE.report(
                    reportable,
                    WriteBytesErrorMessage,
                )
                // The empty array fails the next check, so a read error ends in null after being
                // reported twice.
                ByteArray(0)
            }

            if (encodedBytes.isEmpty())
                error("There is no data from file: $file")

            val content = try {
                Base64.decode(
                    encodedBytes,
                    Base64.NO_WRAP,
                ).toString(
                    Charsets.UTF_8,
                )
            } catch (decodeError: Exception) {
                // A file that cannot be decoded is deleted so later loads stop hitting it, and the
                // error still reaches the outer catch.
                deleteFile(messageId)
                throw decodeError
            }

            if (content.isNotEmpty())
                ServerMessage(NetworkRequest2(JSONObject(content)))
            else {
                deleteFile(messageId)
                error("Content from file is empty: $file")
            }
        } catch (e: Exception) {
            ErrorReporter.NETWORK.report(
                e,
                StorageReadErrorMessage,
            )
            null
        }
    }
