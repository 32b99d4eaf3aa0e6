/*
 * Wraps the x3m-response string; reading it before it is set throws.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal class X3mResponseDto {
    @SerializedName("x3m-response")
    lateinit var response: String
        private set
}
