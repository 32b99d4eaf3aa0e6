package com.weldedor.android.xmediator.core.internal;

/**
 * Holds the scope, job and state used by a banner impression tracker.
 */
public final class ScopedJobHolder {
    /**
     * active and job change over time; owner, scope and provider are fixed at creation.
     */
    public boolean active;

    /**
     * Null until assigned, since the constructor does not set it.
     */
    public kotlinx.coroutines.e1_2 job;
    public final BannerImpressionTracker owner;
    public final kotlinx.coroutines.b0_2 scope;
    public final ShowStatusSource provider;

    public ScopedJobHolder(
            BannerImpressionTracker owner,
            kotlinx.coroutines.b0_2 scope,
            ShowStatusSource provider
    ) {
        this.owner = owner;
        this.scope = scope;
        this.provider = provider;
    }
}
