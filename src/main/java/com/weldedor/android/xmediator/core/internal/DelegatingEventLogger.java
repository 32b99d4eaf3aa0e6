/*
 * Implements AdSessionController by forwarding every call to a replaceable delegate. The delegate
 * starts as NoOpCallbacks.INSTANCE, so calls made before a real controller is installed go to that
 * no-op object.
 */
package com.weldedor.android.xmediator.core.internal;

public final class DelegatingEventLogger implements AdSessionController {

    /**
     * Volatile, so a delegate assigned on one thread is seen by calls on other threads. Each
     * method reads the field once, so a call that overlaps a swap goes wholly to either the old or
     * the new delegate.
     */
    public volatile AdSessionController delegate = NoOpCallbacks.INSTANCE;

    @Override
    public final void setAdUnit(PlacementInstanceSummary adUnit) {
        delegate.setAdUnit(adUnit);
    }

    @Override
    public final void stop() {
        delegate.stop();
    }

    @Override
    public final void pause() {
        delegate.pause();
    }

    @Override
    public final AdRepoFormatMetricsSnapshot getState() {
        return delegate.getState();
    }

    @Override
    public final void reset() {
        delegate.reset();
    }

    @Override
    public final PlacementListener getOptions() {
        return delegate.getOptions();
    }

    @Override
    public final void setAdUnitWithOptions(PlacementInstanceSummary adUnit, AdOptions options) {
        delegate.setAdUnitWithOptions(adUnit, options);
    }

    @Override
    public final void setPlacement(String placementId) {
        // Null-checks the placement id before forwarding. The listener in setPlacementWithListener
        // and the arguments of the other methods are passed through unchecked.
        placementId.getClass();
        delegate.setPlacement(placementId);
    }

    @Override
    public final void setPlacementWithListener(String placementId, FillStatus listener) {
        placementId.getClass();
        delegate.setPlacementWithListener(placementId, listener);
    }

    @Override
    public final void setDelay(long delayMs) {
        delegate.setDelay(delayMs);
    }

    @Override
    public final void start() {
        delegate.start();
    }

    @Override
    public final void setEnabled(boolean enabled) {
        delegate.setEnabled(enabled);
    }
}
