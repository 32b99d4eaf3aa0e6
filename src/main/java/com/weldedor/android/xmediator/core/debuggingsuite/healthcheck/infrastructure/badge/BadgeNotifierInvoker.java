/*
 * Adapts an untyped five-argument function to DefaultHealthCheckBadgeNotifier.showFloatingButton
 * by casting each argument to the type that parameter expects.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.badge;

import android.app.Activity;

import app.functional.Function5;

import kotlin.jvm.functions.Function0;

/**
 * Forwards the untyped arguments to DefaultHealthCheckBadgeNotifier.showFloatingButton.
 */
public final class BadgeNotifierInvoker implements Function5 {

    @Override
    public final Object invoke(Object activity, Object intArg, Object booleanArg, Object nullableIntArg, Object callback) {
        // The second and third arguments are unboxed, so a null there throws NullPointerException.
        // The fourth stays an Integer and may be null.
        return DefaultHealthCheckBadgeNotifier.showFloatingButton((Activity) activity, ((Integer) intArg).intValue(), ((Boolean) booleanArg).booleanValue(), (Integer) nullableIntArg, (Function0) callback);
    }
}
