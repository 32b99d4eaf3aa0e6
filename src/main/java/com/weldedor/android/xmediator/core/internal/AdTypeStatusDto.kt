/*
 * Holds a single counter, stored in JSON under the key co.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

data class AdTypeStatusDto(
    @SerializedName("co")
    val counter: Int)
