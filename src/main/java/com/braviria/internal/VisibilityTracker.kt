/*
 * Decides whether views are on screen by adding a pre-draw listener to the root view's
 * ViewTreeObserver. The tracker holds that observer only through a weak reference. Each pre-draw
 * pass schedules at most one check, run 100 ms later through the handler by
 * VisibilityCheckRunnable. While scheduled stays true, further passes add nothing. isViewVisible
 * judges a view by its own visibility and its ancestors' visibility, then by the share of its area
 * inside its global visible rect. ensureObserver reuses a live observer or attaches to the root
 * that findRootView returns.
 */
package com.braviria.internal

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.ViewTreeObserver
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Tracked views are keys of a WeakHashMap, so a view that is otherwise unreachable can be garbage
 * collected without being removed first.
 */
internal class VisibilityTracker(
    context: Context,
    val trackedViews: WeakHashMap<View, Any?>,
    val handler: Handler,
) {
    var observing: Boolean
    /**
     * When this reference is cleared or its observer is no longer alive, ensureObserver attaches
     * to a fresh root observer.
     */
    var rootObserverRef: WeakReference<ViewTreeObserver> = WeakReference(null)
    /**
     * Every isViewVisible call reuses this single Rect, so concurrent calls would overwrite each
     * other's bounds.
     */
    val visibleRect: Rect = Rect()

    val updateRunnable: Runnable = VisibilityCheckRunnable(this)
    var scheduled: Boolean = false

    // Coalesces pre-draw callbacks into a single delayed visibility check
    val preDrawListener: ViewTreeObserver.OnPreDrawListener = ViewTreeObserver.OnPreDrawListener {
        if (!scheduled) {
            scheduled = true
            handler.postDelayed(updateRunnable, 100L)
        }
        // Returning true lets the current draw go ahead.
        true
    }

    init {
        // observing is false when no root view or live observer was available at construction.
        this.observing = this.ensureObserver(context, null)
    }

    fun isViewVisible(view: View, percent: Int): Boolean {
        if (
            view.visibility != View.VISIBLE ||
            view.parent == null ||
            !view.isAttachedToWindow
        ) {
            return false
        }

        // Any hidden ViewGroup ancestor makes the view invisible, even if its own flag is VISIBLE.
        var current: ViewParent? = view.parent
        while (current is ViewGroup) {
            if (current.visibility != View.VISIBLE) {
                val hiddenParent = current
                ErrorReporter.ADS.debug { "VisibilityTracker Parent visibility is not visible: $hiddenParent" }
                return false
            }
            current = current.parent
        }

        if (!view.getGlobalVisibleRect(this.visibleRect) || this.visibleRect.isEmpty) {
            return false
        }
        // Areas are Long products to avoid Int overflow. A 200x100 view with 200x60 visible gives
        // 12000 of 20000 pixels: percent 50 passes (1200000 >= 1000000) and percent 75 fails.
        val visiblePixels = this.visibleRect.height().toLong() * this.visibleRect.width()
        val viewPixels = view.height.toLong() * view.width
        // A zero-sized view is never visible, which also avoids comparing against a zero area.
        return viewPixels > 0L && 100L * visiblePixels >= percent * viewPixels
    }

    fun ensureObserver(context: Context, view: View?): Boolean {
        val existingObserver = this.rootObserverRef.get()
        if (existingObserver != null && existingObserver.isAlive) {
            return true
        }

        val rootView = findRootView(context, view)
        if (rootView == null) {
            ErrorReporter.ADS.error { "VisibilityTracker Unable to set ViewTreeObserver due to no available root view." }
            return false
        }

        val newObserver = rootView.viewTreeObserver
        if (!newObserver.isAlive) {
            ErrorReporter.ADS.error { "VisibilityTracker The root view tree observer was not alive" }
            return false
        }

        this.rootObserverRef = WeakReference(newObserver)
        newObserver.addOnPreDrawListener(preDrawListener)
        return true
    }

    companion object {
        fun findRootView(context: Context, view: View?): View? {
            // An Activity supplies its content view. Any other context falls back to the given
            // view's root below.
            var result = when (context) {
                is Activity -> context.window.decorView.findViewById<View>(android.R.id.content)
                else -> null
            }

            if (result == null && view != null) {
                if (!view.isAttachedToWindow) {
                    ErrorReporter.ADS.debug { "VisibilityTracker Trying to call View#rootView() on an unattached View." }
                }
                val rootView = view.rootView
                // Prefers the root's content child and falls back to the root itself.
                result = rootView?.findViewById<View>(android.R.id.content)
                if (result == null) {
                    result = rootView
                }
            }

            return result
        }
    }
}
