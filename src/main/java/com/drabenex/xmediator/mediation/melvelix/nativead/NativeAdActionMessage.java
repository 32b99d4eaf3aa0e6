package com.drabenex.xmediator.mediation.melvelix.nativead;

import kotlin.jvm.functions.Function0;

/**
 * Log message for a native ad action. Kinds 0 to 3 pick Load, Destroy, Render view and Clear
 * previous render ad. Any other value, including a negative one, logs Clicked.
 */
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
        switch (this.kind) {
            case 0:
                MelveLixNativeAdapter melveLixNativeAdapter = this.adapter;
                // Every label goes through the adapter's describe(), so all action messages share
                // the adapter's formatting.
                return melveLixNativeAdapter.describe("Load");
            case 1:
                MelveLixNativeAdapter melveLixNativeAdapter2 = this.adapter;
                return melveLixNativeAdapter2.describe("Destroy");
            case 2:
                MelveLixNativeAdapter melveLixNativeAdapter3 = this.adapter;
                return melveLixNativeAdapter3.describe("Render view");
            case 3:
                MelveLixNativeAdapter melveLixNativeAdapter4 = this.adapter;
                return melveLixNativeAdapter4.describe("Clear previous render ad");
            default:
                MelveLixNativeAdapter melveLixNativeAdapter5 = this.adapter;
                return melveLixNativeAdapter5.describe("Clicked");
        }
    }
}
