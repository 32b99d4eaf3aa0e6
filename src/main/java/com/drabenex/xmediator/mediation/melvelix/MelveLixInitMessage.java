/*
 * Builds an initialization log text on demand from the init params. Code 0 prints the whole params
 * object, and any other code prints only its adaptersDisabled value.
 */
package com.drabenex.xmediator.mediation.melvelix;

import kotlin.jvm.functions.Function0;

public final class MelveLixInitMessage implements Function0 {
    public final int type;
    public final MelveLixInitParams params;

    public MelveLixInitMessage(MelveLixInitParams melveLixInitParams, int i) {
        this.type = i;
        this.params = melveLixInitParams;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                MelveLixInitializer melveLixInitializer = MelveLixInitializer.INSTANCE;
                return "Initializing SDK with params: " + this.params;
            default:
                MelveLixInitializer melveLixInitializer2 = MelveLixInitializer.INSTANCE;
                // params is dereferenced here, so it must be non-null; in case 0 a null would
                // simply print as "null".
                return "disabling adapters: " + this.params.adaptersDisabled;
        }
    }
}
