package com.weldedor.android.xmediator.core.internal

import w9.c_2

/**
 * One serialized user context item.
 */
data class UserContextItemDto(
    @c_2("encoding") private val encoding: String,
    @c_2("version") private val version: Int,
    @c_2("hash") private val hash: String,
    @c_2("data") private val data: String,
) {

    /**
     * The hash and data fields become eventHash and eventData; encoding and version carry over
     * unchanged.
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
