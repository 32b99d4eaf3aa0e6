/*
 * Immutable holder of a list, a timeout and a BanConfig. The constructor takes the timeout before
 * the policy.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.List;

public final class ItemsWithTimeout {
    public final List items;
    public final BanConfig policy;
    public final long timeout;

    public ItemsWithTimeout(List items, long timeout, BanConfig banConfig) {
        this.items = items;
        this.timeout = timeout;
        this.policy = banConfig;
    }
}
