/*
 * Turns one viewer event into a serializable entry whose JSON keys are set by the SerializedName
 * annotations, keeping its position number, type name, timestamp and lifecycle id.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain

import com.google.gson.annotations.SerializedName

internal class EventDetailInfo private constructor(
    @SerializedName("number") val number: Int,
    @SerializedName("type") val type: String,
    @SerializedName("timestamp") val timestamp: Long,
    @SerializedName("lifecycle_id") val lifecycleId: String?
) {
    companion object {
        /**
         * This is the only way to create an instance: the caller supplies the number, and the
         * event type enum is stored by its name.
         */
        fun from(index: Int, event: ViewerEvent): EventDetailInfo = EventDetailInfo(
            number = index,
            type = event.type.name,
            timestamp = event.timestamp,
            lifecycleId = event.lifecycleId
        )
    }
}
