/*
 * Callback that takes a GetBidsContinuation and returns any result object.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

public interface AdapterCallback {
  Object apply(GetBidsContinuation bidsContinuation);
}
