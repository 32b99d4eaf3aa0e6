/*
 * Hosts a particle effect as a drawable in a target view's overlay and runs its drawer only while
 * the view is actually visible. setView and setEffect both need a view and a valid effect before
 * anything happens. Once both are present, layout and attach listeners are installed, and
 * attaching to a window calls startTracking, which adds the overlay, scroll and focus listeners
 * and an activity lifecycle callback. Every listener funnels into updateVisibility, which passes
 * the computed on-screen state to setShown, the only place that starts or stops the drawer and
 * overlay.
 */
package com.bytedance.adsdk.ugeno.mm.particle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 将粒子效果作为覆盖层挂载到 View 的 Overlay 上，并根据 View 的尺寸、可见性
 * 以及所在 Activity 的生命周期启停绘制。
 */
public final class ParticleOverlayController {

    /**
     * Holds the application context, so no Activity is retained through this field; a null
     * argument stays null.
     */
    private final Context context;

    /**
     * Current valid effect; while it is null, startTracking and addOverlay do nothing.
     */
    private EffectDescriptor effect;
    /**
     * Created lazily by ensureDrawer and discarded by releaseDrawable, so a new effect always gets
     * a fresh drawer.
     */
    private OverlayDrawer drawer;
    /**
     * Wraps the drawer and is the drawable added to the view overlay; its bounds follow the view's
     * size.
     */
    private OverlayDrawable overlay;

    private View view;
    /**
     * True between startTracking and detachFromView; it keeps scroll and focus listeners from
     * being registered twice.
     */
    private boolean attached;
    /**
     * Last value applied by setShown; start and stop calls happen only when it flips.
     */
    private boolean shown;
    /**
     * Starts true so a view can draw before any pause callback arrives; only the host activity's
     * pause and resume change it.
     */
    private boolean resumed = true;

    /**
     * Keeps addLayoutListeners and removeLayoutListeners paired on the current view.
     */
    private boolean layoutListening;
    /**
     * Non-null exactly while lifecycleCallbacks is registered with it.
     */
    private Application application;
    /**
     * Reused by isVisibleOnScreen so scroll and layout events do not allocate a Rect each time.
     */
    private final Rect tmpRect = new Rect();

    private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (overlay != null) {
                // Bounds are in the view's own coordinates, so only the size matters; left 100 and
                // right 400 give a width of 300.
                overlay.setBounds(0, 0, right - left, bottom - top);
            }
            updateVisibility();
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            updateVisibility();
        }
    };

    private final ViewTreeObserver.OnWindowFocusChangeListener focusListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            updateVisibility();
        }
    };

    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {

        @Override
        public void onViewAttachedToWindow(View v) {
            // Restarts tracking after a detach, since detachFromView cleared attached.
            startTracking();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Tears down tracking, which also removes this listener from the view.
            detachFromView();
        }
    };

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleAdapter() {

        @Override
        public void onActivityPaused(Activity activity) {
            // Callbacks for other activities in the same application are ignored.
            if (activity == getHostActivity()) {
                resumed = false;
                updateVisibility();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == getHostActivity()) {
                resumed = true;
                updateVisibility();
            }
        }
    };

    public ParticleOverlayController(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    /**
     * 绑定目标 View。
     *
     * @param targetView 目标 View，传 null 将解绑
     */
    public void setView(View targetView) {
        // Binding the same view again, including null twice, keeps the current drawer and state.
        if (view == targetView) {
            return;
        }
        // Removes the old view's listeners, overlay and drawer before switching.
        release();
        view = targetView;
        if (view == null || effect == null || !isSupported()) {
            return;
        }
        addLayoutListeners();
        // A window token means the view is already attached, so the attach callback will not fire
        // and tracking starts here.
        if (view.getWindowToken() != null) {
            startTracking();
        }
    }

    /**
     * 设置粒子效果。解析失败或配置无效时将关闭粒子。
     *
     * @param effect 粒子效果描述
     */
    public void setEffect(String effect) {

        EffectDescriptor config = EffectDescriptor.load(context, effect);

        // A null or invalid result switches particles off and drops the current drawer.
        if (config == null || !config.isValid()) {
            if (this.effect != null) {
                removeOverlay();
                releaseDrawable();
                this.effect = null;
            }
            return;
        }
        // Only the very same descriptor object skips the rebuild.
        if (this.effect == config) {
            return;
        }
        // The old overlay leaves the view before the drawable is released, because addOverlay
        // builds a new overlay around a new drawer.
        removeOverlay();
        releaseDrawable();
        this.effect = config;
        if (attached && view != null) {
            addOverlay();
            // shown is forced to false so setShown sees a change and starts the new drawer; a
            // showing effect stays shown, otherwise current visibility decides.
            boolean currentShown = shown;
            shown = false;
            setShown(currentShown || isVisibleOnScreen());
        } else if (view != null) {
            addLayoutListeners();
            if (view.getWindowToken() != null) {
                startTracking();
            }
        }
    }

    /**
     * 是否已设置粒子效果。
     *
     * @return true 表示当前持有有效的粒子配置
     */
    public boolean hasEffect() {
        return effect != null;
    }

    public void attach() {
        startTracking();
    }

    public void detach() {
        detachFromView();
    }

    public void release() {
        detachFromView();
        // view is cleared only after detachFromView, which needs it to remove listeners and the
        // overlay.
        view = null;
        releaseDrawable();
    }

    private void startTracking() {
        if (attached) {
            return;
        }
        if (view == null || effect == null || !isSupported()) {
            return;
        }
        addLayoutListeners();
        attached = true;
        addOverlay();
        // The overlay is added before visibility is computed, so the drawable is in place when
        // setShown starts it.
        ViewTreeObserver observer = view.getViewTreeObserver();
        // A dead observer cannot take listeners; these are removed later through the same view's
        // observer.
        if (observer != null && observer.isAlive()) {
            observer.addOnScrollChangedListener(scrollListener);
            if (focusListener != null) {
                observer.addOnWindowFocusChangeListener(focusListener);
            }
        }
        registerLifecycle();
        updateVisibility();
    }

    private void detachFromView() {
        // With no view there is nothing to remove, so only flags and the lifecycle registration
        // are reset.
        if (view == null) {
            attached = false;
            shown = false;
            unregisterLifecycle();
            layoutListening = false;
            return;
        }
        if (attached) {
            attached = false;
            ViewTreeObserver observer = view.getViewTreeObserver();
            if (observer != null && observer.isAlive()) {
                observer.removeOnScrollChangedListener(scrollListener);
                if (focusListener != null) {
                    observer.removeOnWindowFocusChangeListener(focusListener);
                }
            }
            // Drawing stops before the overlay is removed; the drawer is kept, so a later attach
            // reuses it.
            setShown(false);
            removeOverlay();
        }
        removeLayoutListeners();
        unregisterLifecycle();
    }

    private void addLayoutListeners() {
        if (view == null || layoutListening) {
            return;
        }
        view.addOnLayoutChangeListener(layoutListener);
        view.addOnAttachStateChangeListener(attachListener);
        layoutListening = true;
    }

    private void removeLayoutListeners() {
        if (view == null || !layoutListening) {
            return;
        }
        view.removeOnLayoutChangeListener(layoutListener);
        view.removeOnAttachStateChangeListener(attachListener);
        layoutListening = false;
    }

    private void registerLifecycle() {
        // application doubles as the registered flag, so callbacks are registered at most once.
        if (application != null) {
            return;
        }
        // Only views whose context wraps an Activity get pause and resume tracking; otherwise
        // resumed keeps its last value.
        Activity activity = getHostActivity();
        if (activity == null) {
            return;
        }
        Application appRef = activity.getApplication();
        if (appRef == null) {
            return;
        }
        application = appRef;
        appRef.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void unregisterLifecycle() {
        if (application == null) {
            return;
        }
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        application = null;
    }

    private void updateVisibility() {
        boolean visible = isVisibleOnScreen();
        setShown(visible);
    }

    private boolean isVisibleOnScreen() {
        // Returns false at the first failed check: not attached, host paused, view or window
        // hidden, zero size, fully transparent, or clipped off screen.
        if (!attached || view == null || !resumed) {
            return false;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.getWindowVisibility() != View.VISIBLE) {
            return false;
        }
        int w = view.getWidth();
        int h = view.getHeight();
        if (w <= 0 || h <= 0) {
            return false;
        }
        if (view.getAlpha() <= 0f) {
            return false;
        }
        if (!view.getGlobalVisibleRect(tmpRect)) {
            return false;
        }
        // A clipped strip one pixel wide or tall counts as hidden, such as a view scrolled until a
        // 1x200 sliver remains.
        if (tmpRect.width() <= 1 || tmpRect.height() <= 1) {
            return false;
        }
        return true;
    }

    private void setShown(boolean value) {
        if (shown == value) {
            return;
        }
        shown = value;
        if (shown) {
            // The drawer is resized to the view on every show, so a layout change while hidden is
            // picked up.
            ensureDrawer();
            if (drawer != null) {
                drawer.start();
            }
            if (overlay != null) {
                overlay.start();
            }
        } else {
            // Stops happen in reverse order of starts.
            if (overlay != null) {
                overlay.stop();
            }
            if (drawer != null) {
                drawer.stop();
            }
        }
    }

    private void ensureDrawer() {
        if (effect == null) {
            return;
        }
        if (drawer == null) {
            drawer = new OverlayDrawer(effect);
        }
        if (view != null) {
            drawer.setSize(view.getWidth(), view.getHeight());
        }
    }

    private void addOverlay() {
        if (view == null || effect == null || !isSupported()) {
            return;
        }
        ensureDrawer();
        if (overlay == null) {
            // One overlay per drawer; it survives detach, so reattaching adds the same drawable
            // back.
            overlay = new OverlayDrawable(drawer);
        }
        int w = view.getWidth();
        int h = view.getHeight();
        // Before the first layout the size is zero, and layoutListener sets the bounds later.
        if (w > 0 && h > 0) {
            overlay.setBounds(0, 0, w, h);
        }
        view.getOverlay().add(overlay);
    }

    private void removeOverlay() {
        if (view == null || overlay == null) {
            return;
        }
        if (isSupported()) {
            view.getOverlay().remove(overlay);
        }
    }

    /**
     * Both references are dropped so the next addOverlay or show builds new ones.
     */
    private void releaseDrawable() {
        if (overlay != null) {
            overlay.stop();
        }
        if (drawer != null) {
            drawer.release();
            drawer = null;
        }
        overlay = null;
    }

    private static boolean isSupported() {
        return true;
    }

    private Activity getHostActivity() {
        if (view == null) {
            return null;
        }
        return findActivity(view.getContext());
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity appears; a wrapper whose base is itself
        // stops the loop, and a non-wrapper context yields null.
        Context ctx = context;
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            Context base = ((ContextWrapper) ctx).getBaseContext();
            if (base == ctx) {
                break;
            }
            ctx = base;
        }
        return null;
    }

    /**
     * Empty implementations of every callback so lifecycleCallbacks overrides only pause and
     * resume; the private constructor limits subclasses to this class.
     */
    public abstract static class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {
        private ActivityLifecycleAdapter() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
