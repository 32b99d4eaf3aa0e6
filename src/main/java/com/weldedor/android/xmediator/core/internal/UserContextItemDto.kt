/*
 * Gson binding for one serialized user context item, whose private fields are read only when it is
 * converted into an EventEntry.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

/**
 * One serialized user context item.
 */
data class UserContextItemDto(
    @SerializedName("encoding") private val encoding: String,
    @SerializedName("version") private val version: Int,
    @SerializedName("hash") private val hash: String,
    @SerializedName("data") private val data: String,
) {

    /**
     * Keeps encoding and version as they are and renames hash to eventHash and data to eventData.
     */
    fun toDomain(): EventEntry {
        return EventEntry(
            encoding = encoding,
            version = version,
            eventHash = hash,
            eventData = data,
        )
    }
}
