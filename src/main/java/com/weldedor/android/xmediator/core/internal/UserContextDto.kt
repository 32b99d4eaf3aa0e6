package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

/**
 * An explicit max_values, including 0, is passed through unchanged.
 */
public data class UserContextDto(
    @SerializedName("values")
    private val values: List<UserContextItemDto>,
    @SerializedName("max_values")
    private val maxValues: Int? = null
) {
    // Without a configured limit, at most 3 values are kept.
    internal fun toModel(): BatchPayload = BatchPayload(
        values.map { it.toDomain() },
        maxValues ?: 3
    )
}
