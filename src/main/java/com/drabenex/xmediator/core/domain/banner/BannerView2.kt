/*
 * A FrameLayout that wraps a banner and reports how visible it is. Attach, detach, visibility
 * changes and setting a hierarchy listener each recompute whether the view is both attached and
 * shown, and push Shown or Hidden into a StateFlow. getStateFor answers a separate question for an
 * impression threshold: it measures the on-screen area of the ad view two levels down, then walks
 * the views drawn over it and over each ancestor to see whether they cover too much. The Rect
 * fields are reused between calls, and isObstructed relies on getStateFor having just filled
 * visibleRect.
 */
package com.drabenex.xmediator.core.domain.banner

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.drabenex.xmediator.core.domain.banner.impressiontracking.ObstructingViewInfo
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.math.roundToLong

internal class BannerView2(context: Context) : FrameLayout(context), BannerStateSource {

    /**
     * Starts as Hidden, since attached is still false while the view is being constructed.
     */
    private val beingShownState: MutableStateFlow<BeingShownState> = MutableStateFlow(updateVisibility(null))
    override val beingShownFlow: StateFlow<BeingShownState> = beingShownState.asStateFlow()
    private val visibleRect = Rect()
    private val childRect = Rect()
    private val intersectRect = Rect()
    private var attached = false
    /**
     * Holds details of the first view found to obstruct the banner; later checks that find no
     * obstruction leave these values unchanged.
     */
    val obstructingViewInfo = ObstructingViewInfo()

    /**
     * Extract information from the given [View] and put it into
     * [obstructingViewInfo]
     */
    private fun setObstructingViewInfo(childAt: View) {
        obstructingViewInfo.run {
            className = childAt.let { it::class.java.name }
            parentClassname = childAt.parent?.let { it::class.java.name }
            contentDescription = childAt.contentDescription?.toString()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        XMediatorLogger.info(Category.bannerVisibility) { attachedMessage() }

        // attached is set before updateVisibility reads it, so the new state reflects this attach.
        attached = true
        val state = updateVisibility("onAttachedToWindow")
        beingShownState.value = state
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        XMediatorLogger.info(Category.bannerVisibility) { detachedMessage() }

        attached = false
        val state = updateVisibility("onDetachedFromWindow")
        beingShownState.value = state
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        XMediatorLogger.info(Category.bannerVisibility) { visibilityChangedMessage() }

        val state = updateVisibility("onVisibilityChanged")
        beingShownState.value = state
    }

    override fun setOnHierarchyChangeListener(listener: ViewGroup.OnHierarchyChangeListener?) {
        super.setOnHierarchyChangeListener(listener)
        XMediatorLogger.info(Category.bannerVisibility) { hierarchyListenerMessage() }

        val state = updateVisibility("setOnHierarchyChangeListener")
        beingShownState.value = state
    }

    override fun getStateFor(area: ImpressionThreshold): BannerState {
        // Recomputed directly rather than read from the flow, so the answer reflects the current
        // attach and shown state.
        if (updateVisibility(null) != BeingShownState.Shown) return BannerState.Hidden

        // The first child is expected to be the container and its first child the network's ad
        // view, matching how BannerHolder builds and fills the view.
        val childView = (getChildAt(0) as? ViewGroup)?.getChildAt(0)

        if (childView == null
            || childView.visibility != View.VISIBLE
            || childView.parent == null
        ) {
            return BannerState.Hidden
        }

        if (XMediatorToggles.viewabilityObstructionDisabled) {
            return BannerState.Paused
        }

        // Take the actual banner visible portion now in screen, need to take into account if the actual banner is hidden, or if it is somewhere else on the screen, etc
        val visible = childView.getGlobalVisibleRect(visibleRect)
        if (!visible) return BannerState.Shown

        // Area in square pixels that the ad must keep visible; for example, a 320 by 50 view with
        // a percentage value of 0.5 needs 8000, while a points threshold is used as given.
        val minimumVisibleArea = when (area) {
            is ImpressionThreshold.PercentageThreshold -> (childView.width.toLong() * childView.height * area.value).roundToLong()
            is ImpressionThreshold.PointsThreshold -> area.value
        }

        val hasEnoughVisibleArea = visibleRect.width().toLong() * visibleRect.height() < minimumVisibleArea
        if (hasEnoughVisibleArea) return BannerState.Shown

        if (isObstructed(childView, minimumVisibleArea)) return BannerState.Shown

        return BannerState.Paused
    }

    /**
     * Shown only when attached and isShown are both true; the source label only enables a debug
     * log, so passing null keeps the call silent.
     */
    private fun updateVisibility(from: String?): BeingShownState {
        val attached = this.attached
        val shown = isShown
        val visibility = if (attached && shown) BeingShownState.Shown else BeingShownState.Hidden
        from?.let { from ->
            XMediatorLogger.debug(Category.bannerVisibility) { visibilityMessage(from, visibility, attached, shown) }
        }
        return visibility
    }

    /**
     * Recursive: checks the siblings above child in its parent, then repeats for the parent
     * against the same visibleRect, and returns false once a parent is not a ViewGroup.
     */
    private fun isObstructed(child: View, minVisible: Long): Boolean {
        val parent = child.parent as? View
        if (parent !is ViewGroup) return false

        val childCount = parent.childCount
        // Only check for the view siblings over the child
        for (i in parent.indexOfChild(child).inc() until childCount) {
            val localChild = parent.getChildAt(i)

            val isVisible = localChild.getGlobalVisibleRect(childRect)

            // Toggles decide which siblings count as covering. The restrictive mode needs a shown
            // view with nonzero alpha and a background with nonzero alpha. The disabled mode only
            // needs the view shown. The default needs it shown and reporting isOpaque. A sibling
            // with no visible rect never counts.
            val isTotallyOpaque = if (isVisible) {
                val background = localChild.background
                if (XMediatorToggles.viewabilityTransparencyRestrictiveEnabled) {
                    localChild.isShown && localChild.alpha > 0f && background != null && background.alpha > 0
                } else {
                    if (XMediatorToggles.viewabilityTransparencyDisabled) {
                        localChild.isShown
                    } else {
                        localChild.isShown && localChild.isOpaque
                    }
                }
            } else {
                false
            }

            // Check whether the view is opaque, shown and actually intersects with our visible rect
            if (isTotallyOpaque && intersectRect.setIntersect(visibleRect, childRect)) {
                // Lets check whether the resulting intersect would mean we still have enough visible area
                val intersectArea = visibleRect.width().toLong() * visibleRect.height() - intersectRect.width().toLong() * intersectRect.height()
                // Each covering sibling is tested on its own, not summed; for example, 16000
                // visible minus a 320 by 30 overlap of 9600 leaves 6400, which is under a minimum
                // of 8000, so the view counts as obstructed.
                if (intersectArea < minVisible) {
                    setObstructingViewInfo(localChild)
                    return true
                }
            }
        }
        // Lets check if any of the parents are obstructing the current view.
        return isObstructed(parent, minVisible)
    }

    private fun attachedMessage() = "###onAttachedToWindow"

    private fun detachedMessage() = "###onDetachedFromWindow"

    private fun visibilityChangedMessage() = "###onVisibilityChanged"

    private fun hierarchyListenerMessage() = "###setOnHierarchyChangeListener"

    private fun visibilityMessage(
        from: String,
        visibility: BeingShownState,
        attached: Boolean,
        shown: Boolean
    ): String = "View visibility called from $from is $visibility (isAttached: ${attached}, shown: ${shown})"

}
