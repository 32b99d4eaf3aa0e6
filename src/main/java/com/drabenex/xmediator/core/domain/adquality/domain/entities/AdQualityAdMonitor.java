package com.drabenex.xmediator.core.domain.adquality.domain.entities;

/**
 * Watches one ad. start wraps the network's load listener (the listener to hand the network
 * instead) and reports blocks to the monitor listener; canShow tells whether the ad may still be
 * shown; getAdToShow is the ad to show in place of the network's, or null.
 */
public interface AdQualityAdMonitor {
    Object start(Object loadListener, AdQualityAdMonitorListener monitorListener);

    boolean canShow();

    Object getAdToShow();
}
