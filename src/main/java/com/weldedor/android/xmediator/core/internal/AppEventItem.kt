package com.weldedor.android.xmediator.core.internal

@Suppress("unused")
data class AppEventItem(
    @w9.c_2("app_event") private val appEvent: AppEventDto
) : BaseEvent() {
    override fun toString() = "AppEvent(appEvent=$appEvent)"
}
