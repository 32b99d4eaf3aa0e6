/*
 * Creates one ForegroundStateHolder when constructed and exposes it through a final field.
 */
package com.weldedor.android.xmediator.core.internal;

public final class StoreHolder {
    public final ForegroundStateHolder store;

    public StoreHolder() {
        super();
        ForegroundStateHolder holder = new ForegroundStateHolder();
        this.store = holder;
    }

}
