/*
 * Runs a blocking ContentResolver.query with the caller's CancellationSignal. A provider's
 * OperationCanceledException is rethrown as a coroutine CancellationException.
 */
package games.my.mrgs.age.gate.internal

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.os.CancellationSignal
import android.os.OperationCanceledException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal fun ContentResolver.queryAsyncDeferred(
    coroutineScope: CoroutineScope,
    uri: Uri,
    projection: Array<String>?,
    selection: String?,
    selectionArgs: Array<String>?,
    sortOrder: String?,
    cancellationSignal: CancellationSignal?,
): Cursor? {
    try {
        // Blocks until the provider answers. If the signal is cancelled mid-query, the provider
        // may throw OperationCanceledException, which is handled below.
        val returnValue =
            query(
                uri,
                projection,
                selection,
                selectionArgs,
                sortOrder,
                cancellationSignal,
            )

        // Nobody waits for the result any more, so the cursor is released here
        if (!coroutineScope.isActive && returnValue != null) {
            returnValue.close()
        }

        return returnValue
    } catch (e: OperationCanceledException) {
        // Keeps the cause so the provider's cancellation stays visible.
        throw CancellationException("Query was cancelled by provider", e)
    }
}
