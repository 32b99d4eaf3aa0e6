/*
 * Supplies the Play Services app set id through the IdProvider contract. Availability is probed
 * once per instance: the AppSet class must exist and Play Services must report success.
 * getOrRequest then asks the AppSet client on the main dispatcher, but only while nothing is
 * cached. It bridges the task callbacks into a cancellable suspension and caches the result in a
 * volatile field that the synchronous getters read.
 */
package com.braviria.internal

import android.content.Context
import com.braviria.internal.identifier.IdProvider
import com.google.android.gms.appset.AppSet
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * App Set Id (ASID) provider backed by Play Services.
 *
 * The id is available only when `com.google.android.gms.appset.AppSet`
 * is on the classpath and [GoogleApiAvailability] reports success.
 * Detection is lazy; [getIdLast] returns `null` until an id is cached,
 * and [isLimitAdTracking] defaults to `true` until then.
 */
internal class AsidProvider(private val context: Context) : IdProvider {
    /**
     * Written only by the success listener, and once it is set getOrRequest stops requesting.
     */
    @Volatile
    private var cachedIdInfo: IdProvider.IdInfo? = null

    private val availableLazy = lazy { probeAvailability() }

    override fun getIdLast(): String? = cachedIdInfo?.id

    /**
     * A successful request always stores false, so this reads true only before the first success.
     */
    override val isLimitAdTracking: Boolean get() = cachedIdInfo?.isLimitAdTracking ?: true

    override val isAvailable: Boolean get() = availableLazy.value

    override suspend fun getOrRequest(): IdProvider.IdInfo? =
        if (isAvailable && cachedIdInfo == null) requestOnMainThread()
        else cachedIdInfo

    private fun probeAvailability(): Boolean = try {
        // The && short-circuits, so the Play Services check is skipped when the AppSet class is
        // absent. Any throwable, such as a linkage error, counts as unavailable.
        ReflectionUtils.classExists(APP_SET_CLASS_NAME) && GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    } catch (e: Throwable) {
        ErrorReporter.CORE.warning { describeUnavailable(e) }
        false
    }

    private suspend fun requestOnMainThread(): IdProvider.IdInfo? = withContext(
        AppExecutors.mainDispatcher.value
    ) {
        try {
            // An exception passed to resumeWithException by the failure listener is rethrown at
            // this suspension point and handled by the catch below.
            suspendCancellableCoroutine { continuation ->
                AppSet.getClient(context).appSetIdInfo.run {
                    addOnSuccessListener { info ->
                        continuation.resume(
                            IdProvider.IdInfo(
                                id = info.id, isLimitAdTracking = false
                            ).also { cachedIdInfo = it })
                    }
                    addOnFailureListener { continuation.resumeWithException(it) }
                }
            }
        } catch (e: Throwable) {
            ErrorReporter.CORE.warning {
                describeUnavailable(e)
            }
            // After a failure the previous cache is returned, which is null on a first attempt.
            cachedIdInfo
        }
    }

    private fun describeUnavailable(cause: Throwable): String =
        "ASID is not available, cause: $cause"

    private companion object {
        private const val APP_SET_CLASS_NAME = "com.google.android.gms.appset.AppSet"
    }
}
