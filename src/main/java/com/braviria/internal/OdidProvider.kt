/*
 * Supplies the HMS open device id through the IdProvider contract. A one-time lazy probe decides
 * availability. getOrRequest requests the id on the main dispatcher only while the volatile cache
 * is empty, then suspends until the continuation handed to the listeners on the HMS task is
 * resumed.
 */
package com.braviria.internal

import android.content.Context
import com.braviria.internal.identifier.IdProvider
import com.huawei.hms.api.HuaweiApiAvailability
import com.huawei.hms.opendevice.OpenDevice
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Huawei open device id (ODID) provider backed by HMS Core.
 *
 * Availability is gated twice: first by a reflective probe of
 * `com.huawei.hms.opendevice.OpenDevice` (so the call is skipped when the
 * SDK isn't on the classpath), then by
 * [HuaweiApiAvailability.isHuaweiMobileServicesAvailable].
 */
internal class OdidProvider(private val context: Context) : IdProvider {
    @Volatile
    internal var cachedIdInfo: IdProvider.IdInfo? = null

    /**
     * Kotlin's default lazy is synchronized, so the probe runs once and its result is fixed for
     * this instance.
     */
    private val availableLazy = lazy { probeAvailability() }

    override fun getIdLast(): String? = cachedIdInfo?.id

    override val isLimitAdTracking: Boolean get() = cachedIdInfo?.isLimitAdTracking ?: true

    override val isAvailable: Boolean get() = availableLazy.value

    override suspend fun getOrRequest(): IdProvider.IdInfo? =
        if (isAvailable && cachedIdInfo == null) requestOnMainThread()
        else cachedIdInfo

    private fun probeAvailability(): Boolean = try {
        // Only a result of 0 counts as available. The reflective check runs first so the HMS call
        // is skipped when the class is missing, and any throwable yields false.
        ReflectionUtils.classExists(OPEN_DEVICE_CLASS_NAME) && HuaweiApiAvailability.getInstance()
            .isHuaweiMobileServicesAvailable(context) == 0
    } catch (e: Throwable) {
        ErrorReporter.CORE.warning { describeUnavailable(e) }
        false
    }

    private suspend fun requestOnMainThread(): IdProvider.IdInfo? = withContext(
        AppExecutors.mainDispatcher.value
    ) {
        // This suspension is not cancellable, so the caller stays suspended until a listener or
        // the catch block resumes it.
        suspendCoroutine { continuation ->
            try {
                OpenDevice.getOpenDeviceClient(context).odid.run {
                    addOnSuccessListener(OdidSuccessListener(this@OdidProvider, continuation))
                    addOnFailureListener(ResumeOnFailure(continuation))
                }
            } catch (e: Throwable) {
                ErrorReporter.CORE.error(e) { "Couldn't get odid" }
                // Resuming with null keeps a failed client setup from leaving the coroutine
                // suspended forever.
                continuation.resume(null)
            }
        }
    }

    private fun describeUnavailable(cause: Throwable): String =
        "ODID is not available, cause: $cause"

    private companion object {
        private const val OPEN_DEVICE_CLASS_NAME = "com.huawei.hms.opendevice.OpenDevice"
    }
}
