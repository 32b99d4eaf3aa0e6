/*
 * Packs several zero-argument factories into one Function0 that captures a Context. When invoked,
 * it passes the Context to the static target chosen by caseIndex and returns that target's result.
 * Targets include the crash delivery provider, a native ad parser factory, a video player provider
 * and preference lookups.
 */
package com.moloco.sdk.internal.error.crash.delivery;

import android.content.Context;

import com.braviria.internal.ComponentFactory;
import com.braviria.internal.DependencyFactory;
import com.braviria.internal.FileUtils;
import com.moloco.sdk.internal.publisher.nativead.parser.NativeAdParserFactory;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.factory.VideoPlayerProvider;
import com.unity3d.services.core.di.UnityAdsModule;

import kotlin.jvm.functions.Function0;

/**
 * Function0 that dispatches on {@code caseIndex} and passes the captured context along.
 */
public final class SwitchSupplier0 implements Function0 {
    public final Context context;
    public final int caseIndex;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Indexes 0 to 6 each pick one target. Every other value, negative included, reaches
        // FileUtils.getAppPreferences.
        switch (this.caseIndex) {
            case 0:
                return CrashDeliveryProvider.obtain(this.context);
            case 1:
                return NativeAdParserFactory.create(this.context);
            case 2:
                return VideoPlayerProvider.create(this.context);
            case 3:
                return UnityAdsModule.a(this.context);
            case 4:
                return UnityAdsModule.d(this.context);
            case 5:
                return ComponentFactory.create(this.context);
            case 6:
                return DependencyFactory.getPreferences(this.context);
            default:
                return FileUtils.getAppPreferences(this.context);
        }
    }

    /**
     * The argument order is context then index, the reverse of TaggedFunction1's value-then-index
     * order. Both fields are final, so repeated invokes hit the same target with the same Context.
     */
    public SwitchSupplier0(Context context, int caseIndex) {
        this.caseIndex = caseIndex;
        this.context = context;
    }
}
