package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail

/**
 * A row of the event viewer's detail: the ad's header, or one of its events.
 */
internal sealed class EventDetailUI
