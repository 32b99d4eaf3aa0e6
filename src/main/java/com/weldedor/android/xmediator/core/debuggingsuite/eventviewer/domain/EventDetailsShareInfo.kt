/*
 * Packages a list of viewer events for sharing. Placement, uuid and ad type come from the first
 * event, and every event becomes a numbered EventDetailInfo; the whole object is turned into JSON
 * text through toString.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain

import com.weldedor.android.xmediator.core.debuggingsuite.utils.toJsonString
import com.google.gson.annotations.SerializedName

internal class EventDetailsShareInfo private constructor(
    @SerializedName("placement_id") val placementId: String,
    @SerializedName("uuid") val uuid: String?,
    @SerializedName("ad_type") val adType: String,
    @SerializedName("events") val events: List<EventDetailInfo>
) {
    /**
     * Because toString returns the JSON form, any string conversion of this object yields the
     * share payload text.
     */
    override fun toString(): String = toJsonString()

    companion object {
        fun from(details: List<ViewerEvent>): EventDetailsShareInfo {
            // first() throws NoSuchElementException on an empty list, so callers must pass at
            // least one event; the placement fields of the other events are not checked.
            val firstEvent = details.first()
            // For three events, indexes 0, 1 and 2 become numbers 3, 2 and 1, so the first list
            // element gets the highest number.
            return EventDetailsShareInfo(
                placementId = firstEvent.placementId,
                uuid = firstEvent.uuid,
                adType = firstEvent.adType.name,
                // Events are numbered in descending order
                events = details.mapIndexed { index, event ->
                    EventDetailInfo.from(
                        index = details.size - index,
                        event = event
                    )
                }
            )
        }
    }
}
