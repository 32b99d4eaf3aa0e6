/*
 * Declares an event processor taking an AdRequestInfo and a continuation, plus one-way message
 * reporting.
 */
package com.weldedor.android.xmediator.core.internal;

import coroutine.Continuation2;

public interface AdRepositoryContract {
    Object processEvent(AdRequestInfo adRequestInfo, Continuation2 continuation2);

    void reportMessage(String str);
}
