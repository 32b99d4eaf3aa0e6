/*
 * Defers opening a debugging suite for a stored activity until invoke runs. The notifier and
 * activity are captured at construction, and caseIndex picks which of two
 * DefaultHealthCheckBadgeNotifier open methods is called.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.badge;

import android.app.Activity;

import kotlin.jvm.functions.Function0;

/**
 * Opens a suite for the given activity; caseIndex selects which one.
 */
public final class BadgeNotifierSupplier implements Function0 {

    /**
     * 0 selects openLoomitSuite. Every other value, negatives included, selects
     * openDebuggingSuite.
     */
    public final int caseIndex;
    public final DefaultHealthCheckBadgeNotifier notifier;
    public final Activity activity;

    public BadgeNotifierSupplier(DefaultHealthCheckBadgeNotifier notifier, Activity activity, int i) {
        this.caseIndex = i;
        this.notifier = notifier;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0: {
                // The helper's result is returned as-is, so callers get whatever the open method
                // yields.
                return DefaultHealthCheckBadgeNotifier.openLoomitSuite(this.notifier, this.activity);
            }
            default: {
                return DefaultHealthCheckBadgeNotifier.openDebuggingSuite(this.notifier, this.activity);
            }
        }
    }
}
