/*
 * Initializes the Google mobile ads SDK and returns success; the mutex serializes callers, and the
 * flag set in the SDK completion callback lets later calls return at once.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.wrapCallback
import com.google.android.gms.ads.MobileAds
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.lang.ref.WeakReference

internal object GoogleAdsInitializer {
    private var appContextRef: WeakReference<Context?> = WeakReference(null)
    private val mutex = Mutex()
    internal var initialized: Boolean = false

    internal suspend fun initialize(context: Context, params: GoogleInitParams): Either<AdapterLoadError, Unit> {
        // Checks and updates of the flag happen under the lock, one caller at a time.
        mutex.withLock {
            return if (initialized) {
                success(Unit)
            } else {
                appContextRef = WeakReference(context.applicationContext)
                wrapCallback { callback ->
                    MobileAds.initialize(context) {
                        // Set only when the SDK reports completion, so until then later calls take
                        // the initialize path again.
                        initialized = true
                        callback.resume(success(Unit))
                    }
                }
            }
        }
    }
}
