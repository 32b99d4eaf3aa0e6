/*
 * Single-method callback that receives one InternalLoadResult per event.
 */
package com.weldedor.android.xmediator.core.internal;

public interface EventListener2 {
    void onEvent(InternalLoadResult result);
}
