/*
 * Points a RemoteImageView at a network icon URL built from a name, or at a given URL.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.view

internal fun RemoteImageView.setNetworkImageUrlByName(name: String) {
    // The name goes into the path as is, without URL encoding.
    val url = "https://debugging-suite-assets.example/networks/%s.png".format(name)
    this.setImageUrl(url)
}

internal fun RemoteImageView.setNetworkImageUrl(url: String) {
    this.setImageUrl(url)
}
