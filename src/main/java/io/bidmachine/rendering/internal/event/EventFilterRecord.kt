/*
 * Serves as the permission callback from EventDispatcher.processEvent; when invoked it resumes
 * sequential dispatch of the stored event with the list it receives and the stored initial params.
 */
package io.bidmachine.rendering.internal.event

import app.animation.AnimationParams
import app.animation.EventTaskParams
import io.bidmachine.rendering.model.EventType

class EventFilterRecord(
    val dispatcher: EventDispatcher,
    val eventType: EventType,
    val baseEventTaskBucketParamsList: List<AnimationParams>,
    val eventTaskParamsList: List<EventTaskParams>?) : (List<AnimationParams>?) -> Unit {
    // Falls back to the bucket's own params when no filtered list is delivered
    override fun invoke(filteredEventTaskParamsList: List<AnimationParams>?) {
        dispatcher.dispatchSequentially(eventType,
            filteredEventTaskParamsList ?: baseEventTaskBucketParamsList, eventTaskParamsList)
    }
}
