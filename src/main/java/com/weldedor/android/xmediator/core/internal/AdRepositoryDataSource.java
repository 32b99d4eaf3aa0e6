/*
 * Declares three ways to obtain ads: a callback-based request, a suspending request, and a
 * suspending lookup keyed by a string.
 */
package com.weldedor.android.xmediator.core.internal;

import coroutine.SuspendContinuation;

public interface AdRepositoryDataSource {
    Object request(AdRequestConfig adRequestConfig, AdRequestCallback callback);

    Object suspendRequest(AdRequestInfo adRequestInfo, SuspendContinuation continuation);

    Object suspendLookup(String str, SuspendContinuation continuation);
}
