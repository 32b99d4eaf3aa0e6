package com.weldedor.android.xmediator.core.internal

import serialization.SerializedNameAnnotation

/**
 * Serialized under the short key co, so renaming the property does not change the output.
 */
data class AdTypeStatusDto(
    @SerializedNameAnnotation("co")
    val counter: Int)
