/*
 * FrameLayout that tracks whether it is on screen and judges whether the ad view inside it is
 * viewable. Three flags (window attachment, isShown and window focus) yield a Shown or Hidden
 * state; each lifecycle callback below updates its flag where it has one, recomputes that state
 * and hands the result to visibilityFlow, which beingShownFlow exposes to observers.
 * checkViewability is called on demand: it returns early when Hidden, then measures the ad's
 * on-screen area against a threshold and asks isObstructed whether any view drawn above the ad
 * covers too much of it. The three Rect fields are scratch buffers shared by checkViewability and
 * isObstructed, so a check overwrites the previous one's geometry. The obstructingViewInfo object
 * keeps the last covering view that was found.
 */
package com.weldedor.android.xmediator.core.internal;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.drabenex.xmediator.core.utils.XMediatorToggles;
import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import kotlin.NoWhenBranchMatchedException;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import numbers.NumberRounder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ViewabilityTrackingView extends FrameLayout implements ShowStatusSource {
    /**
     * False until onAttachedToWindow; computeVisibility needs it true to report Shown.
     */
    public boolean attachedToWindow;
    /**
     * Built around visibilityFlow in the constructor and returned by getBeingShownFlow.
     */
    public final StateFlow beingShownFlow;
    public final Rect childRect;
    public final Rect intersectRect;
    /**
     * Filled by setObstructingViewInfo whenever isObstructed finds a covering view; nothing in
     * this class clears it after a later check passes.
     */
    public final ObstructingViewInfo obstructingViewInfo;
    public final MutableStateFlow visibilityFlow;
    /**
     * Starts true and changes only in onWindowFocusChanged while the window-focus toggle is on, so
     * with that toggle off, focus never hides the view.
     */
    public boolean windowFocused;
    /**
     * Holds the ad's global visible rectangle from checkViewability; isObstructed subtracts
     * overlaps from it.
     */
    public final Rect visibleRect;

    public ViewabilityTrackingView(Context context) {
        super(context, null, 0);
        this.obstructingViewInfo = new ObstructingViewInfo();
        // Computed while attachedToWindow is still false, so the first state is always Hidden; the
        // null source skips the debug log.
        VisibilityState state = computeVisibility((String) null);
        this.windowFocused = true;
        MutableStateFlow stateFlow = StateFlowKt.MutableStateFlow(state);
        this.visibilityFlow = stateFlow;
        this.beingShownFlow = new kotlinx.coroutines.flow.n0_2(stateFlow);
        this.visibleRect = new Rect();
        this.childRect = new Rect();
        this.intersectRect = new Rect();
    }

    public static final String attachedLogMessage() {
        return "###onAttachedToWindow";
    }

    public static final String detachedLogMessage() {
        return "###onDetachedFromWindow";
    }

    public static final String focusLogMessage(boolean hasFocus) {
        return androidx.datastore.preferences.protobuf.m0.m("###onWindowFocusChanged hasFocus=", hasFocus);
    }

    public static final String hierarchyListenerLogMessage() {
        return "###setOnHierarchyChangeListener";
    }

    public static final String visibilityLogMessage() {
        return "###onVisibilityChanged";
    }

    public @NotNull StateFlow getBeingShownFlow() {
        return this.beingShownFlow;
    }

    @NotNull
    public final ObstructingViewInfo getObstructingViewInfo() {
        return this.obstructingViewInfo;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
        Category.Companion companion = Category.Companion;
        String tag = ViewabilityLog.category;
        companion.getClass();
        xMediatorLogger.info_brL6HTI(ViewabilityLog.category, new DispatchingFactory(10));
        // The flag must be set before recomputing, or the state handed to the flow would still
        // reflect the detached view.
        this.attachedToWindow = true;
        VisibilityState state = computeVisibility("onAttachedToWindow");
        ((kotlinx.coroutines.flow.z0_2) this.visibilityFlow).k(state);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
        Category.Companion companion = Category.Companion;
        String tag = ViewabilityLog.category;
        companion.getClass();
        xMediatorLogger.info_brL6HTI(ViewabilityLog.category, new DispatchingFactory(12));
        // Cleared before recomputing, so a detached view always reports Hidden.
        this.attachedToWindow = false;
        VisibilityState state = computeVisibility("onDetachedFromWindow");
        ((kotlinx.coroutines.flow.z0_2) this.visibilityFlow).k(state);
    }

    @Override
    public final void onVisibilityChanged(View changedView, int i) {
        super.onVisibilityChanged(changedView, i);
        XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
        Category.Companion companion = Category.Companion;
        String tag = ViewabilityLog.category;
        companion.getClass();
        xMediatorLogger.info_brL6HTI(ViewabilityLog.category, new DispatchingFactory(13));
        // isShown also checks ancestors, so this recomputation follows visibility changes to this
        // view or to any ancestor, for which Android calls this method.
        VisibilityState state = computeVisibility("onVisibilityChanged");
        ((kotlinx.coroutines.flow.z0_2) this.visibilityFlow).k(state);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The toggle gates the whole handler: when it is off, focus changes are neither logged nor
        // stored, and windowFocused keeps its last value.
        if (XMediatorToggles.INSTANCE.getViewabilityWindowFocusEnabled$com_weldedor_android_xmediator_core()) {
            XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
            Category.Companion companion = Category.Companion;
            String tag = ViewabilityLog.category;
            companion.getClass();
            xMediatorLogger.info_brL6HTI(ViewabilityLog.category, new com.drabenex.xmediator.core.api.ConsentAndLogThunk(hasWindowFocus, 27));
            this.windowFocused = hasWindowFocus;
            VisibilityState state = computeVisibility("onWindowFocusChanged");
            ((kotlinx.coroutines.flow.z0_2) this.visibilityFlow).k(state);
        }
    }

    @Override
    public void setOnHierarchyChangeListener(@Nullable ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener) {
        super.setOnHierarchyChangeListener(onHierarchyChangeListener);
        XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
        Category.Companion companion = Category.Companion;
        String tag = ViewabilityLog.category;
        companion.getClass();
        xMediatorLogger.info_brL6HTI(ViewabilityLog.category, new DispatchingFactory(11));
        // Setting a hierarchy listener also triggers a fresh visibility computation, even though
        // none of the three flags changes here.
        VisibilityState state = computeVisibility("setOnHierarchyChangeListener");
        ((kotlinx.coroutines.flow.z0_2) this.visibilityFlow).k(state);
    }

    /**
     * Records the covering view's class name, its parent's class name (null when it has no parent)
     * and its content description as a string (null when absent).
     */
    private final void setObstructingViewInfo(View view) {
        ObstructingViewInfo obstructingViewInfo = this.obstructingViewInfo;
        obstructingViewInfo.className = view.getClass().getName();
        ViewParent parent = view.getParent();
        String str = null;
        obstructingViewInfo.parentClassname = parent != null ? parent.getClass().getName() : null;
        CharSequence contentDescription = view.getContentDescription();
        if (contentDescription != null) {
            str = contentDescription.toString();
        }
        obstructingViewInfo.contentDescription = str;
    }

    @NotNull
    public final ViewabilityResult checkViewability(@NotNull ViewableThreshold viewableScope) {
        // A Hidden container returns NotShown before any geometry is measured.
        if (computeVisibility((String) null) == VisibilityState.Hidden) {
            return NotShownResult.INSTANCE;
        }
        // The ad is taken to be the first child of the first child; if the first child is not a
        // ViewGroup, or the grandchild is missing, not VISIBLE (0) or without a parent, the result
        // is NotShown.
        View child = getChildAt(0);
        ViewGroup container = child instanceof ViewGroup ? (ViewGroup) child : null;
        View child2 = container != null ? container.getChildAt(0) : null;
        if (child2 != null && child2.getVisibility() == 0 && child2.getParent() != null) {
            // With obstruction checks disabled, a shown ad counts as viewable without any area
            // test.
            if (XMediatorToggles.INSTANCE.getViewabilityObstructionDisabled$com_weldedor_android_xmediator_core()) {
                return ViewableResult.INSTANCE;
            }
            // A false return means the ad is fully clipped off screen; a true return also fills
            // visibleRect, which the later steps and isObstructed rely on.
            if (!child2.getGlobalVisibleRect(this.visibleRect)) {
                return NotViewableResult.INSTANCE;
            }
            // Minimum visible area in pixels, either as a share of the ad's size or as an absolute value
            long areaThreshold = 0;
            // Example: a 320x50 ad with Percentage 0.5 gives 16,000 × 0.5 = 8,000 pixels after
            // rounding; a Points scope uses its value as is. The long cast keeps width times
            // height from overflowing.
            if (viewableScope instanceof Percentage) {
                areaThreshold = NumberRounder.round((long) child2.getWidth() * child2.getHeight() * ((Percentage) viewableScope).value);
            } else if (viewableScope instanceof Points) {
                areaThreshold = ((Points) viewableScope).value;
            } else {
                // Only the two scope subtypes are handled; any other one throws.
                throw new NoWhenBranchMatchedException();
            }
            Rect rect = this.visibleRect;
            // Example: with the 8,000 threshold, a visible part of 320x20 covers 6,400 pixels and
            // is not viewable.
            if ((long) rect.width() * rect.height() < areaThreshold) {
                return NotViewableResult.INSTANCE;
            }
            // The obstruction test uses the same threshold, so a view counts as obstructed only
            // when too little remains uncovered.
            if (isObstructed(child2, areaThreshold)) {
                return NotViewableResult.INSTANCE;
            }
        } else {
            return NotShownResult.INSTANCE;
        }
        return ViewableResult.INSTANCE;
    }

    /**
     * Shown requires all three of attached, isShown and window focus; a non-null source only adds
     * a debug log, which the constructor and checkViewability skip by passing null.
     */
    public final VisibilityState computeVisibility(String str) {
        VisibilityState state;
        boolean attached = this.attachedToWindow;
        boolean isShown = isShown();
        boolean hasFocus = this.windowFocused;
        if (attached && isShown && hasFocus) {
            state = VisibilityState.Shown;
        } else {
            state = VisibilityState.Hidden;
        }
        if (str != null) {
            XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
            Category.Companion companion = Category.Companion;
            String tag = ViewabilityLog.category;
            companion.getClass();
            xMediatorLogger.debug_brL6HTI(ViewabilityLog.category, () -> describeVisibility(str, state, attached, isShown, hasFocus));
        }
        return state;
    }

    public static final String describeVisibility(String source, VisibilityState state, boolean attached, boolean shown, boolean hasFocus) {
        // Produces text such as "View visibility called from onAttachedToWindow is Shown
        // (isAttached: true, shown: true, hasWindowFocus: true)", with the last flag and the
        // closing parenthesis added by appendAndBuild.
        return StringBuilderUtils.appendAndBuild(new StringBuilder("View visibility called from ").append(source).append(" is ").append(state)
                .append(" (isAttached: ").append(attached).append(", shown: ").append(shown).append(", hasWindowFocus: "), hasFocus,
                ')');
    }

    // Checks siblings drawn above the view, then walks up the hierarchy, for one that leaves less than the threshold visible
    public final boolean isObstructed(View view, long threshold) {
        boolean covering;
        View parentView;
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            parentView = (View) parent;
        } else {
            parentView = null;
        }
        ViewGroup viewGroup = parentView instanceof ViewGroup ? (ViewGroup) parentView : null;
        // The walk ends with false once the parent is not a ViewGroup, as at the top of the view
        // tree.
        if (viewGroup == null) {
            return false;
        }
        // Only siblings after the view are examined because, in default drawing order, later
        // children draw on top and earlier ones lie beneath it.
        int indexOfChild = viewGroup.indexOfChild(view) + 1;
        int childCount = viewGroup.getChildCount();
        while (true) {
            if (indexOfChild >= childCount) {
                break;
            }
            View child = viewGroup.getChildAt(indexOfChild);
            if (child.getGlobalVisibleRect(this.childRect)) {
                XMediatorToggles xMediatorToggles = XMediatorToggles.INSTANCE;
                // Three rules decide whether a sibling covers: the restrictive mode needs it
                // shown, with alpha above 0 and a background whose alpha is above 0; with
                // transparency checks disabled any shown sibling covers; otherwise it must be
                // shown and report itself opaque.
                if (xMediatorToggles.getViewabilityTransparencyRestrictiveEnabled$com_weldedor_android_xmediator_core()) {
                    if (child.isShown() && child.getAlpha() > 0.0f && child.getBackground() != null && child.getBackground().getAlpha() > 0) {
                        covering = true;
                    } else {
                        covering = false;
                    }
                } else if (xMediatorToggles.getViewabilityTransparencyDisabled$com_weldedor_android_xmediator_core()) {
                    covering = child.isShown();
                } else if (!child.isShown() || !child.isOpaque()) {
                    covering = false;
                } else {
                    covering = true;
                }
                // setIntersect returns false and leaves nothing to subtract when the rectangles do
                // not overlap.
                if (covering && this.intersectRect.setIntersect(this.visibleRect, this.childRect)) {
                    Rect rect = this.visibleRect;
                    long visibleArea = (long) rect.width() * rect.height();
                    Rect rect2 = this.intersectRect;
                    // Each covering sibling is judged alone, without summing overlaps. Example:
                    // 16,000 visible pixels minus a 320x30 overlap of 9,600 leaves 6,400, below an
                    // 8,000 threshold, so the ad is obstructed.
                    if (visibleArea - (long) rect2.width() * rect2.height() < threshold) {
                        // The first covering sibling found is recorded and ends the search.
                        setObstructingViewInfo(child);
                        return true;
                    }
                }
            }
            indexOfChild++;
        }
        // Moves up one level: the parent's later siblings are tested against the same visibleRect,
        // so views covering any ancestor also count.
        return isObstructed(viewGroup, threshold);
    }
}
