/*
 * Shared log category for batch tracking and a formatter that joins each event as "id: event".
 */
package com.drabenex.xmediator.core.domain.tracking.batch

import com.drabenex.xmediator.core.utils.logging.Category

internal val TAG = Category("BATCH-EVENTS")

internal fun formatEvents(
    events: List<BatchEvent>
) = events.joinToString {
    "${it.id}: ${it.event}"
}
