/*
 * Groups the dispatchers, stats, consent, time, xIfaProvider and user-property services into one
 * immutable value; its six fields have the same types as the constructor parameters
 * NetworkAdapterLoader takes besides the network itself.
 */
package com.drabenex.xmediator.core.domain.mediation

import com.drabenex.xmediator.core.domain.consent.ConsentRepository
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.stats.StatsRepository
import com.drabenex.xmediator.core.domain.tracking.BatchFlusher
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesServiceWrapper
import com.drabenex.xmediator.core.utils.AppDispatchers

class MediationDependencies(
    val coroutineDispatchers: AppDispatchers,
    val statsRepository: StatsRepository,
    val consentRepository: ConsentRepository,
    val timeProvider: TimeProvider,
    val xIfaProvider: BatchFlusher,
    val userPropertiesService: UserPropertiesServiceWrapper,
)
