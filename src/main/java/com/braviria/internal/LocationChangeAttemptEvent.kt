/*
 * Queues a location change attempt event whose payload holds the requested URL, percent-encoded as
 * one string.
 */
package com.braviria.internal

import android.net.Uri

internal class LocationChangeAttemptEvent(event: LocationChangeRequest) : QueuedEvent("locationChangeAttempt") {
    init {
        payload.put("url", Uri.encode(event.url.toString()))
    }
}
