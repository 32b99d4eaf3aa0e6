/*
 * Runs a blocking ContentResolver.call and rethrows a provider's OperationCanceledException as a
 * coroutine CancellationException. Callers inside coroutines therefore see cancellation rather
 * than failure.
 */
package games.my.mrgs.age.gate.internal

import android.content.ContentResolver
import android.net.Uri
import android.os.Bundle
import android.os.OperationCanceledException
import kotlinx.coroutines.CancellationException

internal fun ContentResolver.callAsyncDeferred(
    uri: Uri,
    method: String,
    arg: String?,
    extras: Bundle?,
): Bundle? {
    try {
        return call(uri, method, arg, extras)
    } catch (e: OperationCanceledException) {
        throw CancellationException("Call was cancelled by provider", e)
    }
}
