/*
 * Suspends until the App Set ID task completes. Success goes through the result handler with the
 * store, and failure goes through the failure listener. A throw while requesting the ID is
 * reported and resumes with null.
 */
package com.braviria.internal

import com.google.android.gms.appset.AppSet
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class AppSetIdFetcher(
    private val store: IdentifierStore,
) {

    suspend fun fetch() = suspendCoroutine<String?> { continuation ->
        try {
            with(AppSet.getClient(store.context).appSetIdInfo) {
                addOnSuccessListener(
                    AppSetIdSuccessListener(AppSetIdResultHandler(store, continuation)),
                )
                addOnFailureListener(ContinuationFailureListener(continuation))
            }
        } catch (t: Throwable) {
            ErrorReporter.CORE.report(t, AppSetIdErrorMessage)
            continuation.resume(null)
        }
    }
}
