/*
 * Publishes a shared instance in INSTANCE; the class carries no state or behavior.
 */
package com.weldedor.android.xmediator.core.internal;

public final class DefaultInstanceHolder {

    public static final DefaultInstanceHolder INSTANCE = new DefaultInstanceHolder();
}
