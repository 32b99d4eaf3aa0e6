package com.weldedor.android.xmediator.core.debuggingsuite.shared.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.utils.isDebuggingSuiteActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.round

/**
 * Shared by all FloatingButton instances, so at most one button is tracked at a time. Weak
 * references keep a destroyed activity's views collectable.
 */
private var floatingViewRef: WeakReference<View>? = null
private var floatingParentRef: WeakReference<ViewGroup>? = null
private var closeTimeoutJob: Job? = null
private val isShowing = AtomicBoolean(false)

internal class FloatingButton {
    // Scope on the main thread for the auto-dismiss timeout
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Shows a floating button over the current activity.
     * @param activity The activity where the button should be shown.
     * @param layoutResId The layout ID to inflate for the button.
     * @param onClick The action to execute when the button is clicked.
     */
    internal fun showIn(
        activity: Activity,
        layoutResId: Int,
        withCloseTimeout: Boolean = true,
        healthCheckIconRes: Int? = null,
        onClick: () -> Unit
    ) {
        // Don't show floating button on DebuggingSuite screens
        if (isDebuggingSuiteActivity(activity)) {
            return
        }

        val existingView = floatingViewRef?.get()
        val existingParent = floatingParentRef?.get()

        // If already showing, reuse the existing views
        if (isShowing.get()) {
            // isShowing can be stale when the old view was detached or collected. In that case the
            // state is reset and a fresh button is inflated for this activity.
            if (existingView != null && existingParent != null && existingView.isAttachedToWindow) {
                reuseFloatingButton(existingParent, existingView, withCloseTimeout, healthCheckIconRes, onClick)
                return
            } else {
                closeTimeoutJob?.cancel()
                closeTimeoutJob = null
                isShowing.set(false)
            }
        }
        isShowing.set(true)

        // The root view of the content frame lets the button overlay the whole window.
        val rootView = activity.findViewById<ViewGroup>(android.R.id.content).rootView as ViewGroup
        val inflater = LayoutInflater.from(activity)
        // Not attached here so addView can apply the FrameLayout params below.
        val floatingView = inflater.inflate(layoutResId, rootView, false)

        // Apply health check icon if provided
        if (healthCheckIconRes != null) {
            floatingView.findViewById<ImageView>(R.id.healthCheckIndicator)?.apply {
                setImageResource(healthCheckIconRes)
                visibility = View.VISIBLE
            }
        }

        // Handle clicks on the floating button
        floatingView.setOnClickListener {
            onClickThenRemove(onClick, this, rootView, floatingView, it)
        }

        // Set initial visibility and layout params
        floatingView.visibility = View.INVISIBLE
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            // Height is 0 if the root has not been laid out yet. A 2000 px root gives a 500 px
            // margin, shifting the button below center.
            topMargin = rootView.height / 4
        }
        rootView.addView(floatingView, params)
        floatingView.visibility = View.VISIBLE

        // Save references to the floating view and its parent
        floatingViewRef = WeakReference(floatingView)
        floatingParentRef = WeakReference(rootView)

        // Schedule auto-dismiss only if requested
        if (withCloseTimeout) {
            // Without a timeout the button stays until clicked or dismissed, so an earlier pending
            // timeout must not remove it.
            runCloseTimeOut(rootView, floatingView)
        } else {
            // Cancel any pending timeout if cached
            closeTimeoutJob?.cancel()
            closeTimeoutJob = null
        }
    }

    private fun reuseFloatingButton(
        parent: ViewGroup,
        floatingView: View,
        withCloseTimeout: Boolean,
        healthCheckIconRes: Int?,
        onClick: () -> Unit
    ) {
        // Apply health check icon if provided
        if (healthCheckIconRes != null) {
            floatingView.findViewById<ImageView>(R.id.healthCheckIndicator)?.apply {
                setImageResource(healthCheckIconRes)
                visibility = View.VISIBLE
            }
        }

        // Reset click listener
        floatingView.setOnClickListener {
            onClickThenRemove(onClick, this, parent, floatingView, it)
        }

        // Cancel existing timeout and reschedule if needed
        closeTimeoutJob?.cancel()
        // Cancelled before rescheduling so only one timeout job ever holds the shared view.
        closeTimeoutJob = null

        if (withCloseTimeout) {
            runCloseTimeOut(parent, floatingView)
        }
    }

    // Slides the button out after a delay and removes it once the animation ends
    private fun runCloseTimeOut(parent: ViewGroup, floatingView: View) {
        // Runs on the main thread: waits 5000 ms, then slides out for 300 ms.
        closeTimeoutJob = scope.launch {
            delay(5000L)
            // Width is read after the delay, when the view has been measured, so the button moves
            // fully off its own width.
            val slideOutAnimator = ObjectAnimator.ofFloat(floatingView, "translationX", 0f, floatingView.width.toFloat()).apply {
                duration = 300L
                interpolator = AccelerateInterpolator()
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        removeFloatingButton(parent, floatingView)
                    }
                })
            }
            slideOutAnimator.start()
        }
    }

    private fun dpToPx(activity: Activity, dp: Int): Float {
        return round(dp * activity.resources.displayMetrics.density)
    }

    // No-op once either reference has been cleared or collected.
    internal fun dismiss() {
        val parent = floatingParentRef?.get() ?: return
        val rootView = floatingViewRef?.get() ?: return
        removeFloatingButton(parent, rootView)
    }

    internal companion object {

        /**
         * Clears every shared field so the next showIn inflates a new button instead of reusing
         * this one.
         */
        private fun removeFloatingButton(parent: ViewGroup, floatingView: View) {
            parent.removeView(floatingView)
            closeTimeoutJob?.cancel()
            closeTimeoutJob = null
            floatingViewRef = null
            floatingParentRef = null
            isShowing.set(false)
        }

        private fun onClickThenRemove(onClick: () -> Unit, floatingButton: FloatingButton, rootView: ViewGroup, floatingView: View, it: View) {
            // onClick runs before removal. If it throws, the button stays on screen.
            onClick.invoke()
            removeFloatingButton(rootView, floatingView)
        }
    }
}
