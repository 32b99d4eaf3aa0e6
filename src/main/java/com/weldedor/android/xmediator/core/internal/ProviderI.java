/*
 * Holds a DefaultValueFactory created with 15 as its provider, and statically reads the SDK state
 * emitter config parameters from XMediatorToggles.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.XMediatorToggles;

import kotlin.jvm.functions.Function0;

public final class ProviderI {

    public final Function0 provider;

    public ProviderI() {
        DefaultValueFactory defaultValueFactory = new DefaultValueFactory(15);
        this.provider = defaultValueFactory;
    }

    public static String getSdkStateEmitterConfigParams() {
        return XMediatorToggles.INSTANCE.getSdkStateEmitterConfigParams$com_weldedor_android_xmediator_core();
    }
}
