package com.braviria.internal

import android.util.Base64
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import java.io.File
import java.io.FileNotFoundException
import kotlin.text.Charsets

/**
 * Reads and deserializes a [ServerMessage] from a cache file.
 *
 * Acquires a mutex, then:
 * 1. Reads the cache file as Base64-encoded bytes.
 * 2. Decodes to a JSON string, then parses to a [ServerMessage].
 * 3. Returns null on any failure (file not found, bad encoding, etc.).
 *
 * @param storage The cache facade, providing mutex and directory access.
 * @param messageId The ID of the message to load.
 */
internal class MessageFromCacheLoader(
    private val storage: CacheStorage,
    private val messageId: String,
) {
    /**
     * Executes the load under the storage mutex.
     * @return The deserialized [ServerMessage], or null on any failure.
     */
    suspend operator fun invoke(): ServerMessage? =
        storage.mutex.withLock {
            return@withLock try {
                val file = File(storage.cacheDir.value, messageId)
                // A missing file is only reported; there is no entry to remove, so the method just
                // returns null.
                if (!file.exists()) throw FileNotFoundException("There is no message by id: $messageId in cache.")
                val encodedData = FileUtils.readBytes(file)
                // An empty file is reported but left in the cache. Only a decode failure or an
                // empty payload removes the entry.
                if (encodedData.isEmpty()) throw IllegalStateException("There is no data from file: $file")
                val payload =
                    try {
                        Base64.decode(encodedData, Base64.NO_WRAP).toString(Charsets.UTF_8)
                    } catch (e: Exception) {
                        // Drop an entry that can't be decoded so later loads don't keep failing on
                        // it, then rethrow so the outer catch reports it.
                        storage.removeEntry(messageId)
                        throw e
                    }
                if (payload.isEmpty()) {
                    storage.removeEntry(messageId)
                    throw IllegalStateException("Content from file is empty: $file")
                }
                // A JSON parse failure is reported, but the entry stays in the cache.
                val jsonObject = JSONObject(payload)
                ServerMessage(ServerMessageRequest(jsonObject))
            } catch (e: Exception) {
                ErrorReporter.NETWORK.report(e) { "Couldn't read message from storage" }
                null
            }
        }
}
