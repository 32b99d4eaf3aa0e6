/*
 * Holds one error report: an id, a type, a timestamp, the originating component, a message, a
 * thread count, a stack trace, a set of toggles, a list of A/B tests, a fallback strategy and a
 * thread name. Every field is final and set once by the constructor. toString prints all fields in
 * declaration order. No equals or hashCode is defined, so two reports with the same contents are
 * still distinct by identity.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.List;
import java.util.Set;

public final class ErrorReport {

    public final String id;
    public final String type;
    public final long timestamp;
    public final String component;
    public final String message;
    /**
     * This is boxed, so it can be null; toString then prints null for it, as it does for any unset
     * reference field.
     */
    public final Integer threadCount;
    public final String stacktrace;
    public final Set toggles;
    public final List abTests;
    public final String fallbackStrategy;
    public final String threadName;

    public ErrorReport(String id, String type, long timestamp, String component, String message, Integer threadCount, String stacktrace, Set toggles, List abTests, String fallbackStrategy, String threadName) {
        super();
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.component = component;
        this.message = message;
        this.threadCount = threadCount;
        this.stacktrace = stacktrace;
        this.toggles = toggles;
        this.abTests = abTests;
        this.fallbackStrategy = fallbackStrategy;
        this.threadName = threadName;
    }

    @Override
    public final String toString() {
        return "ErrorReport(id=" + this.id + ", type=" + this.type + ", timestamp=" + this.timestamp + ", component=" + this.component + ", message=" + this.message + ", threadCount=" + this.threadCount + ", stacktrace=" + this.stacktrace + ", toggles=" + this.toggles + ", abTests=" + this.abTests + ", fallbackStrategy=" + this.fallbackStrategy + ", threadName=" + this.threadName + ')';
    }
}
