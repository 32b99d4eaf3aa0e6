/*
 * Zero-argument function that runs one of three AdPlacementProvider operations on a stored list
 * and provider, chosen by kind, when invoked.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

public final class DeferredListAction implements Function0 {
    public final int kind;
    public final AdPlacementProvider provider;
    public final List items;

    /**
     * This constructor fixes kind to 1, so invoke calls runWithItems.
     */
    public DeferredListAction(AdPlacementProvider provider, ArrayList items) {
        this.kind = 1;
        this.provider = provider;
        this.items = items;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Argument order differs among the three calls: list first for runOnItems and
                // runForItems, provider first for runWithItems.
                return AdPlacementProvider.runOnItems(this.items, this.provider);
            case 1:
                return AdPlacementProvider.runWithItems(this.provider, this.items);
            default:
                return AdPlacementProvider.runForItems(this.items, this.provider);
        }
    }

    /**
     * General constructor: kind 0 selects runOnItems, and 2 or any other value runForItems.
     */
    public DeferredListAction(ArrayList items, AdPlacementProvider provider, int kind) {
        this.kind = kind;
        this.items = items;
        this.provider = provider;
    }
}
