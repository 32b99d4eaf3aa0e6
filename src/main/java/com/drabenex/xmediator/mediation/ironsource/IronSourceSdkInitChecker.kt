/*
 * Records the first class that asks to initialize the IronSource SDK. A later check from the same
 * class succeeds, and one from a different class gets a ReInitialization error. The mutex
 * serializes callers so two concurrent first checks cannot both claim the slot.
 */
package com.drabenex.xmediator.mediation.ironsource

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal object IronSourceSdkInitChecker {
    private val mutex = Mutex()
    private var initializedClass: Class<*>? = null

    suspend fun checkInit(clazz: Class<*>): Either<AdapterLoadError.ReInitialization, Unit> {
        mutex.withLock {
            val currentClazz = initializedClass
            return if (currentClazz == null) {
                initializedClass = clazz
                success(Unit)
            } else if (currentClazz == clazz) {
                success(Unit)
            } else {
                error(AdapterLoadError.ReInitialization)
            }
        }
    }
}
