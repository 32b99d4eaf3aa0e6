/*
 * Holds a DispatchingFactory built with 8 as its Function0 and treats the SDK as enabled exactly
 * when ServiceLocator reports an app key.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class Provider {
    public final Function0 factory = new DispatchingFactory(8);

    public static final boolean isEnabled() {
        return ServiceLocator.hasAppKey();
    }
}
