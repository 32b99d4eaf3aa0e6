/*
 * Fetches images over HTTP with OkHttp, decodes them into bitmaps and serves each one as a flow.
 * getImage first checks the in-memory repository. If the image is not there, it reuses a download
 * already running for the same URL. Otherwise it builds one shared download flow, records it in
 * pendingDownloads, and starts it with a background collector that caches a decoded bitmap and
 * then drops the pending entry. A non-success status, an undecodable body or a thrown error all
 * show up as a single null emission.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.ImageDownloader
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class OkHttpImageDownloader(
    private val httpClient: OkHttpClient,
    private val repository: InMemoryImagesRepository,
    private val context: CoroutineContext = CoroutineDispatchers().defaultLazy.value
) : ImageDownloader {

    /**
     * Maps each URL to the shared flow of its running download, so concurrent callers share one
     * request; once the entry is removed, later calls hit the repository or start afresh.
     */
    private val pendingDownloads = ConcurrentHashMap<String, Flow<Bitmap?>>()
    /**
     * The shared flows and their caching collectors run in this scope; nothing here cancels it, so
     * a started download runs until it emits.
     */
    private val scope = CoroutineScope(context)

    override fun getImage(url: String): Flow<Bitmap?> {
        val cachedBitmap = repository.get(url)
        if (cachedBitmap != null) {
            return flowOf(cachedBitmap)
        }

        val pending = pendingDownloads[url]
        if (pending != null) {
            return pending
        }

        // The request runs on context via flowOn, and any exception becomes null via catch.
        // shareIn with replay 1 and Lazily starts the body once, on the first collector, and
        // replays its single result to every later collector.
        val downloadFlow = flow {
            val request = Request.Builder()
                .url(url)
                .build()

            val response = httpClient.newCall(request).await()

            if (response.isSuccessful) {
                // bytes() reads the whole body into memory and closes it; decodeByteArray returns
                // null for bytes it cannot decode, so a non-image body also emits null.
                val bytes = response.body!!.bytes()
                val image = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                emit(image)
            } else {
                // The body is never read on this path, so closing it here releases the response.
                response.close()
                emit(null)
            }
        }
            .flowOn(context)
            .catch { emit(null) } // a failed call (no network, unknown host) gives no image too
            .onCompletion { }
            .shareIn(scope, SharingStarted.Lazily, 1)

        // Two callers can both miss the map above; putIfAbsent keeps only the first flow, and the
        // other caller returns that one instead, so a URL never has two downloads in flight.
        pendingDownloads.putIfAbsent(url, downloadFlow)?.let { return it }

        // This collector is the first subscriber, so it starts the download even if the caller
        // never collects. Only a decoded bitmap is cached; any result clears the pending entry.
        scope.launch {
            val bitmap = downloadFlow.first()
            if (bitmap != null) {
                repository.save(url, bitmap)
            }
            // The two-argument remove deletes the entry only while it still maps to this flow.
            pendingDownloads.remove(url, downloadFlow)
        }

        return downloadFlow
    }

    override fun getImageDrawable(url: String, context: Context): Flow<BitmapDrawable?> {
        val image = getImage(url)
        return bitmapToDrawableFlow(image, context)
    }

    /**
     * Each bitmap is wrapped with the given context's resources; a null bitmap stays null.
     */
    fun bitmapToDrawableFlow(bitmaps: Flow<Bitmap?>, context: Context): Flow<BitmapDrawable?> {
        return bitmaps.map { bitmap ->
            bitmap?.let { BitmapDrawable(context.resources, bitmap) }
        }
    }
}

// Suspends until the call has a response or fails.
private suspend fun Call.await(): Response = suspendCancellableCoroutine { continuation ->
    enqueue(object : Callback {
        override fun onResponse(call: Call, response: Response) {
            continuation.resume(response)
        }

        override fun onFailure(call: Call, e: IOException) {
            continuation.resumeWithException(e)
        }
    })
    // Cancelling the collecting coroutine cancels the OkHttp call as well.
    continuation.invokeOnCancellation { cancel() }
}
