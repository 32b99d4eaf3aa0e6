package com.braviria.internal

import kotlinx.coroutines.sync.withLock
import java.io.File

/**
 * Replaces the stored content of the cache entry [currentId] with [newMessage].
 *
 * Acquires the storage mutex, then:
 * 1. Moves the existing cache file to a temporary file.
 * 2. Writes [newMessage] to the original file path.
 * 3. Deletes the temporary file on success.
 *
 * @param storage The cache facade, providing mutex and directory access.
 * @param currentId The ID of the cache entry to overwrite.
 * @param newMessage The [ServerMessage] to store under [currentId].
 */
internal class CacheEntryRenamer(
    private val storage: CacheStorage,
    private val currentId: String,
    private val newMessage: ServerMessage,
) {
    suspend operator fun invoke() = storage.mutex.withLock f0@{
        val file = File(storage.cacheDir.value, currentId)
        // Returns false when there is no entry to overwrite.
        if (!file.exists()) return@f0 false
        val temp = File(storage.cacheDir.value, "$currentId.tmp")
        // A leftover temp file from an earlier attempt has to go first, or the move below would
        // collide with it.
        if (temp.exists() && !FileUtils.delete(temp)) return@f0 false
        if (!FileUtils.move(file, temp)) return@f0 false
        // True only if both the write and the temp deletion succeed. On a failed write, the old
        // content stays in the temp file.
        return@f0 CacheStorage.writeEntry(file, newMessage) && FileUtils.delete(temp)
    }
}
