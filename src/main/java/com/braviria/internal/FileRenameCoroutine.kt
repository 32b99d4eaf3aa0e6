/*
 * Rewrites a cache file while holding the store's mutex. The original is moved aside to a .tmp
 * copy, the envelope is written under the original name, and then the copy is deleted. A missing
 * original, or any step that fails, returns false.
 */
package com.braviria.internal

import java.io.File
import kotlinx.coroutines.sync.withLock

@Suppress("SwallowedException")
internal suspend fun FileStore.renameCacheFile(
    cacheName: String,
    envelope: ServerMessage,
): Boolean = mutex.withLock {
    val dir = cacheDir.value
    val original = File(dir, cacheName)
    if (!original.exists()) {
        return@withLock false
    }
    val copy = File(dir, "$cacheName.tmp")
    if (copy.exists() && !copy.deleteQuietly()) {
        return@withLock false
    }
    val isRenamed = try {
        original.renameTo(copy)
    } catch (e: Exception) {
        ErrorReporter.CORE.report(e) {
            "Renaming temp file ${original.name} to ${copy.name} failed."
        }
        false
    }
    // Evaluated left to right with short-circuiting, so the copy is deleted only after a
    // successful write, and a failed write leaves the .tmp file in place.
    isRenamed && FileStore.writeEncodedFile(original, envelope) && copy.deleteQuietly()
}

private fun File.deleteQuietly(): Boolean = try {
    delete()
} catch (e: Exception) {
    ErrorReporter.CORE.report(e) {
        "Deleting file was failed."
    }
    false
}
