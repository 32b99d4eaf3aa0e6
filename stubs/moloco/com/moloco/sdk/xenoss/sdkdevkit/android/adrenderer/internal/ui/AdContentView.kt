// Stand-in for the Moloco SDK's ad overlay: a transparent layer over the creative that reports
// impressions and taps to its decoration renderers.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel
import renderer.DecorationRenderer

@SuppressLint("ViewConstructor")
class AdContentView(
    context: Context,
    private val adViewModel: AdViewModel,
    private val tracker: DecorationRenderer?,
    private val clickTracker: DecorationRenderer?,
) : FrameLayout(context) {
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        tracker?.onDecorate(this)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) clickTracker?.onDecorate(this)
        return false
    }
}
