package games.my.mrgs.age.gate.internal

import ageclient.AgeRangeClient
import android.content.Context
import contextholder.ContextHolder
import games.my.mrgs.MRGSPlatform
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * Builds the age client lazily and reuses it for every request.
 */
internal class GoogleAgeGate : BaseAgeGate() {

    override val packageName: String = "com.google"
    override val tag: String = "MRGSGoogleAgeGate"
    override val platform: MRGSPlatform = MRGSPlatform.ANDROID

    var client: AgeRangeClient? = null

    /**
     * Runs on IO. Task failures go through ResultCallback so Play errors are mapped.
     */
    override suspend fun fetchAgeRange(context: Context): Any? = withContext(Dispatchers.IO) {
        val client = getClient(context)
        // Cancelling the caller does not cancel the Task. A late success is ignored by the
        // cancelled continuation.
        suspendCancellableCoroutine<Any?> { continuation ->
            client.requestAgeRange()
                .addOnSuccessListener { continuation.resume(it) }
                .addOnFailureListener(ResultCallback(continuation))
        }
    }

    /**
     * The lock-free fast path returns an existing client. The recheck inside the lock builds only
     * one. The first caller's context is kept.
     */
    fun getClient(context: Context): AgeRangeClient = client ?: synchronized(this) {
        var result = client
        if (result == null) {
            result = AgeRangeClient(ContextHolder(context))
            client = result
        }
        result
    }
}
