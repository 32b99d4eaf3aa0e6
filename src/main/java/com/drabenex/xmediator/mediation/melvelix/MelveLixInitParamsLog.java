/*
 * Builds, on invoke, a log line about MelveLix SDK initialization: the whole params object for
 * kind 0, or only its adaptersDisabled field for any other kind.
 */
package com.drabenex.xmediator.mediation.melvelix;

import kotlin.jvm.functions.Function0;

public final class MelveLixInitParamsLog implements Function0 {
    public final int kind;
    public final MelveLixInitParams params;

    public MelveLixInitParamsLog(MelveLixInitParams melveLixInitParams, int i) {
        this.kind = i;
        this.params = melveLixInitParams;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        MelveLixInitParams melveLixInitParams = this.params;
        switch (i) {
            case 0:
                MelveLixInitializer melveLixInitializer = MelveLixInitializer.INSTANCE;
                return "Initializing SDK with params: " + melveLixInitParams;
            default:
                MelveLixInitializer melveLixInitializer2 = MelveLixInitializer.INSTANCE;
                // adaptersDisabled is read from the params at invoke time, so null params throw
                // NullPointerException here, while kind 0 would just print null.
                return "disabling adapters: " + melveLixInitParams.adaptersDisabled;
        }
    }
}
