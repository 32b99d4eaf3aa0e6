package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.inline

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.mbridge.msdk.config.component.animation.k_2
import com.weldedor.android.xmediator.core.internal.VisibilityState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

@SuppressLint("ViewConstructor", "Only used programmatically")
internal class SimulatedBannerView @JvmOverloads constructor(
    context: Context,
    size: BannerSize,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var attached = false
    /**
     * Starts true, so before any focus callback arrives, attachment and `isShown` alone decide the
     * state.
     */
    private var windowFocused = true

    private var animator: ValueAnimator? = null

    internal var onFirstAttach: (() -> Unit)? = null

    /**
     * Starts Hidden until the first recomputation.
     */
    private val beingShownState = MutableStateFlow<VisibilityState>(VisibilityState.Hidden)
    val beingShownFlow: StateFlow<VisibilityState> = beingShownState.asStateFlow()

    init {
        // Converts dp to pixels and truncates. A width of 320 at density 2.75 gives 880 px.
        val density = resources.displayMetrics.density
        val widthPx = (size.width * density).toInt()
        val heightPx = (size.height * density).toInt()

        minimumWidth = widthPx
        minimumHeight = heightPx

        layoutParams = LayoutParams(widthPx, heightPx)

        val inflater = LayoutInflater.from(context)
        // Exhaustive over the size variants, so adding a variant requires a layout here.
        val layoutId = when (size) {
            is BannerSize.Adaptive -> R.layout.com_weldedor_layout_simulated_banner_adaptive_view
            BannerSize.Phone -> R.layout.com_weldedor_layout_simulated_banner_phone_view
            BannerSize.Tablet -> R.layout.com_weldedor_layout_simulated_banner_tablet_view
            BannerSize.Mrec -> R.layout.com_weldedor_layout_simulated_banner_mrec_view
        }
        inflater.inflate(layoutId, this, true)
    }

    private fun updateVisibility() {
        // Shown requires all three conditions, and losing any one of them publishes Hidden.
        beingShownState.value = if (attached && isShown && windowFocused) {
            VisibilityState.Shown
        } else {
            VisibilityState.Hidden
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        onFirstAttach?.invoke()
        // Cleared after running so later re-attachments do not call it again.
        onFirstAttach = null
        updateVisibility()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        updateVisibility()
        // Stops the repeating animator so it does not keep updating the logo while detached.
        stopAnimation()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        updateVisibility()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        windowFocused = hasWindowFocus
        updateVisibility()
    }

    fun refreshVisuals(colorId: Int) {
        setColor(colorId)

        // Stopping first ensures only the new animator keeps a reference to the logo.
        stopAnimation()
        startAnimation()
    }

    fun setColor(colorId: Int) {
        setBackgroundResource(colorId)
    }

    fun startAnimation() {
        // Returns without animating when the inflated layout has no logo view.
        val logo = findViewById<ImageView>(R.id.com_weldedor_banner_logo) ?: return
        // Sweeps the angle linearly from 0 to 2π every 4000 ms and repeats until `stopAnimation`
        // is called.
        animator = ValueAnimator.ofFloat(0f, (2 * PI).toFloat()).apply {
            duration = 4000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener(k_2(logo, 1))
            start()
        }
    }

    fun stopAnimation() {
        animator?.cancel()
        animator?.removeAllUpdateListeners()
        animator = null
    }

    companion object {
        // Moves the logo along a figure-eight path for the current animation angle.
        @JvmStatic
        fun applyCircularMotion(radius: Float, logo: ImageView, va: ValueAnimator) {
            val angle = va.animatedValue as Float
            val x = sin(angle.toDouble()).toFloat() * radius
            // At angle π/4, x is about 0.707 × radius and y is 0.5 × radius. At π/2, x equals
            // radius and y is 0.
            val y = radius * sin(angle.toDouble()).toFloat() * cos(angle.toDouble()).toFloat()

            logo.translationX = x
            logo.translationY = y
        }
    }
}
