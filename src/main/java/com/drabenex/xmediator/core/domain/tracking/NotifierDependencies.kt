/*
 * Bundles the notifier service with the time provider it is used alongside.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.domain.core.TimeProvider

class NotifierDependencies(
    val notifierService: NotifierService,
    val timeProvider: TimeProvider
)
