/*
 * Declares a controllable component: setters for delay, ad unit, placement and enabled flag,
 * start, pause, stop and reset calls, and getters for state and options.
 */
package com.weldedor.android.xmediator.core.internal;

public interface EventLogger2 {
    void reset();

    void setDelay(long delay);

    void setAdUnit(AdUnitId adUnitId);

    void setAdUnit(AdUnitId adUnitId, AdOptions adOptions);

    void setPlacement(String placement);

    void setPlacement(String placement, AdListener2 listener);

    void setEnabled(boolean enabled);

    void pause();

    void stop();

    AdState getAdState();

    void start();

    AdOptionsHolder getAdOptions();
}
