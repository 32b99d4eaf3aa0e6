/*
 * Stores the time an ad type was last viewed in the session tracker's in-memory map, then persists
 * it through the tracker's DataStore.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.edit
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.XMediatorToggles
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class LastAdViewedUpdateLambda(
    private val owner: AdViewTimeTracker,
    private val adType: AdType) {

        suspend operator fun invoke() {
            // The cast comes before the toggle check, so a repository that is not a SessionTracker
            // throws even when the feature is off.
            val sessionTracker = owner.repository as SessionTracker
            if (!XMediatorToggles.isTimeSinceLastAdViewedEnabled) {
                return
            }

            val currentTime = sessionTracker.clock.now()
            val adTypeMap = sessionTracker.timeSinceLastViewByAdType ?: ConcurrentHashMap<AdType, Duration>().also {
                sessionTracker.timeSinceLastViewByAdType = it
            }
            // The clock value is taken as milliseconds; for example, 1500 becomes a 1500 ms
            // Duration.
            adTypeMap[adType] = currentTime.toDuration(DurationUnit.MILLISECONDS)
            sessionTracker.dataStore.edit(AdViewTimestampUpdate(sessionTracker, adType, currentTime))
        }
    }
