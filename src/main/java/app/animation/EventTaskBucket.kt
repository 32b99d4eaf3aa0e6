/*
 * Names a group of event task parameters tied to one event type.
 */
package app.animation

import io.bidmachine.rendering.model.EventType
import java.util.Locale

class EventTaskBucket(
    val eventType: EventType,
    source: String,
    val name: String?,
    val eventTaskBucketParamsList: List<EventTaskParams>,
) {
    /**
     * Locale.ENGLISH keeps the lowercasing independent of the device locale.
     */
    val sourceLowerCase: String = source.lowercase(Locale.ENGLISH)
}
