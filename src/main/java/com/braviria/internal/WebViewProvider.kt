/*
 * Finds the web_view WebView in the fragment's view; throws if there is no view.
 */
package com.braviria.internal

import android.webkit.WebView
import com.braviria.R

internal class WebViewProvider(
    private val fragment: OrientationFragment,
) : () -> WebView {

    override fun invoke(): WebView = fragment.requireView().findViewById(R.id.web_view)
}
