/*
 * Wraps one AppEventDto as a BaseEvent, which Gson names app_event when serializing.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

@Suppress("unused")
data class AppEventItem(
    @SerializedName("app_event") private val appEvent: AppEventDto
) : BaseEvent() {
    override fun toString() = "AppEvent(appEvent=$appEvent)"
}
