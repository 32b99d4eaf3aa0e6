/*
 * Wraps one AppOpenAdapterImpl, whose load listener receives app open load results.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

public final class LoadableHolder {

    public final AppOpenAdapterImpl loadable;

    public LoadableHolder(AppOpenAdapterImpl appOpenAdapterImpl) {
        this.loadable = appOpenAdapterImpl;
    }
}
