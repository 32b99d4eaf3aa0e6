/*
 * Suspends while collecting the web view client's events into a UriEventCollector for this
 * fragment.
 */
package com.braviria.internal

internal suspend fun OrientationFragment.collectUriEvents() = webViewClient.value.events.collect(
    UriEventCollector(this),
)
