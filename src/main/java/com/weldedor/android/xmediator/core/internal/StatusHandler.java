/*
 * Callback contract that checks a status code and reports a message.
 */
package com.weldedor.android.xmediator.core.internal;

public interface StatusHandler {
    Boolean check(int statusCode);

    void report(String message);
}
