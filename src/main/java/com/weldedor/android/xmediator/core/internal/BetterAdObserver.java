/*
 * Tracks the best InstanceValue seen across added ad entries. Each entry's ecpm and rank are
 * compared with the current best, and only a strictly higher result replaces it and notifies the
 * optional listener with that entry's placement.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.List;

/**
 * Listener to compare if the new ad instance added has better ecpm than the previous one.
 */
public final class BetterAdObserver implements AdLifecycleListener {
    public final List _ads;

    /**
     * Assigned from outside. While it is null, improvements still update bestEcpm but nobody is
     * told.
     */
    public Object listener;

    public InstanceValue bestEcpm;

    public BetterAdObserver(
            List ads,
            InstanceValue bestEcpm
    ) {
        this._ads = ads;
        this.bestEcpm = bestEcpm;
    }

    @Override
    public final void onAdded(AdInstanceEntry entry) {
        AdConfig instance = entry.instance;
        InstanceValue n = new InstanceValue(instance.ecpm, instance.information.rank);
        // A compareOrder result of zero or less is skipped, so an entry equal to the current best
        // neither replaces it nor notifies again.
        if (n.compareOrder(this.bestEcpm) <= 0) {
            return;
        }
        this.bestEcpm = n;
        Object listener = this.listener;
        if (listener != null) {
            ((EventListener2) listener).onEvent(entry.placement);
        }
    }

    @Override
    public final String toString() {
        return "BetterAdObserver";
    }
}
