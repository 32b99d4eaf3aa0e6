/*
 * Packs an int and a target object into a deferred Function0, so a message or result is computed
 * only when invoked. kind picks the branch: 0 builds a banner failure text, while 1 through 8 and
 * every other value call static helpers on other classes with the target and code. Each branch
 * casts target to its own type, so a mismatched kind and target throws ClassCastException when
 * invoked, not when built.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation.adapter.ABTestAdapter;
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.view.ABTestFragment;
import com.weldedor.android.xmediator.core.internal.AdSpotType;
import com.weldedor.android.xmediator.core.internal.BatchConfig;
import com.weldedor.android.xmediator.core.internal.BatchPayload;
import com.weldedor.android.xmediator.core.internal.GlobalCircuitBreaker2;
import com.weldedor.android.xmediator.core.internal.IafSequenceIterator;
import com.weldedor.android.xmediator.core.internal.PluginConfiguration;
import com.weldedor.android.xmediator.core.internal.PluginRetryAction;
import com.weldedor.android.xmediator.core.internal.ProviderJ;
import com.weldedor.android.xmediator.core.internal.RoomImpressionRepository;

import java.io.IOException;

import kotlin.jvm.functions.Function0;

public final class DeferredCall implements Function0 {

    public final Object target;

    public final int code;

    public final int kind;

    /**
     * The two constructors differ only in argument order: this one takes the code first, the other
     * takes the target first.
     */
    public DeferredCall(int i, Object obj, int i2) {
        this.kind = i2;
        this.code = i;
        this.target = obj;
    }

    public DeferredCall(Object obj, int i, int i2) {
        this.kind = i2;
        this.target = obj;
        this.code = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((AppLovinBannerAdapter2) this.target).getClass();
                return "Banner failedToReceiveAd errorCode: " + this.code;
            case 1:
                return ABTestAdapter.onBindViewHolder$lambda$7$lambda$6$lambda$5((ABTestAdapter) this.target, this.code);
            case 2:
                return ABTestFragment.onViewCreated$lambda$6$lambda$2$lambda$0((ABTestFragment) this.target, this.code);
            case 3:
                return IafSequenceIterator.finalizeIntent$lambda$2((AdSpotType) this.target, this.code);
            case 4:
                return GlobalCircuitBreaker2.kill$lambda$1(this.code, (GlobalCircuitBreaker2) this.target);
            case 5:
                return GlobalCircuitBreaker2.execute$lambda$4((IOException) this.target, this.code);
            case 6:
                return BatchConfig.batch$lambda$1((BatchPayload) this.target, this.code);
            case 7:
                return RoomImpressionRepository.deleteItemsOutOfCap$lambda$0(this.code, (AdType) this.target);
            case 8:
                return PluginRetryAction.onInitializeFailure$lambda$2(this.code, (PluginConfiguration) this.target);
            // The default branch covers 9 and any other unlisted value, including negatives.
            default:
                return ProviderJ.name_V2ID0TC$lambda$0((ProviderJ) this.target, this.code);
        }
    }
}
