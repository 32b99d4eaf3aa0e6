/*
 * On each invoke() call, returns the captured adapter's describe() result for one action label
 * chosen by kind, so the label is formed only when it is requested.
 */
package com.drabenex.xmediator.mediation.melvelix.nativead;

import kotlin.jvm.functions.Function0;

public final class NativeAdActionMessage implements Function0 {
    // Selects which message invoke() builds.
    public final int kind;
    public final MelveLixNativeAdapter adapter;

    public NativeAdActionMessage(MelveLixNativeAdapter melveLixNativeAdapter, int kind) {
        this.kind = kind;
        this.adapter = melveLixNativeAdapter;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 3 map to Load, Destroy, Render view and Clear previous render ad. Every other
        // value, including negatives, yields Clicked.
        switch (this.kind) {
            case 0:
                return this.adapter.describe("Load");
            case 1:
                return this.adapter.describe("Destroy");
            case 2:
                return this.adapter.describe("Render view");
            case 3:
                return this.adapter.describe("Clear previous render ad");
            default:
                return this.adapter.describe("Clicked");
        }
    }
}
