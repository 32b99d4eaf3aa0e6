/*
 * Suspends until the OpenDevice client's ODID task answers, handing the continuation to both the
 * success and the failure listener. If setting up the task throws, the error is logged and the
 * coroutine resumes with null.
 */
package com.braviria.internal

import com.huawei.hms.opendevice.OpenDevice
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class OdidFetcher(private val context: AdvertisingIdProvider3) {
    suspend fun fetch(): String? {
        return suspendCoroutine { continuation ->
            try {
                val odid = OpenDevice.getOpenDeviceClient(context.context).odid
                odid.addOnSuccessListener(OdidSuccessListener(context, continuation))
                odid.addOnFailureListener(FailureResumeListener(continuation))
            } catch (t: Throwable) {
                ErrorReporter.CORE.logError(t, OdidErrorTag)
                continuation.resume(null)
            }
        }
    }
}
