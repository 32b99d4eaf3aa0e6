package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain

import com.google.gson.annotations.SerializedName as c

internal class EventDetailInfo private constructor(
    @c("number") val number: Int,
    @c("type") val type: String,
    @c("timestamp") val timestamp: Long,
    @c("lifecycle_id") val lifecycleId: String?
) {
    companion object {
        /**
         * number is stored exactly as passed, and type is the enum constant's name.
         */
        fun from(index: Int, event: ViewerEvent): EventDetailInfo = EventDetailInfo(
            number = index,
            type = event.type.name,
            timestamp = event.timestamp,
            lifecycleId = event.lifecycleId
        )
    }
}
