/*
 * Holds a shared Kotlin Lazy whose value LazyInitializer(12) creates on the first access to its
 * value.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class LazyHolder {
    public static final Lazy instance = LazyKt.lazy(new LazyInitializer(12));
}
