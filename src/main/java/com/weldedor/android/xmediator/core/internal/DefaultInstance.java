/*
 * Exposes a single shared instance of this BaseMarker2 subclass through INSTANCE.
 */
package com.weldedor.android.xmediator.core.internal;

public final class DefaultInstance extends BaseMarker2 {

    public static final DefaultInstance INSTANCE = new DefaultInstance();
}
