/*
 * Holds two objects and an int, and on invoke computes one of six values chosen by kind: a height
 * debug string, a reward failure string, the results of ABTestFragment.onGroupSelected,
 * GlobalCircuitBreaker2.record or BatchConfig.build, or an array of element descriptors. first and
 * second are cast to the types each kind expects. A mismatched pairing therefore fails with
 * ClassCastException at invoke time rather than at construction.
 */
package com.drabenex.xmediator.mediation.melvelix;

import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleRewardedC2SRender;
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation.ABGroupUI;
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.view.ABTestFragment;
import com.weldedor.android.xmediator.core.internal.BatchConfig;
import com.weldedor.android.xmediator.core.internal.BatchPayload;
import com.weldedor.android.xmediator.core.internal.GlobalCircuitBreaker2;

import java.util.List;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.descriptors.SerialDescriptor;

import kinds.HtmlSource;

import descriptors.Flags;

public final class MelveLixDeferredValue implements Function0 {
    public final int kind;
    public final Object first;
    public final int code;
    public final Object second;

    /**
     * The argument order is code first and kind last. The two shorter constructors fix kind at 5
     * and 4 instead of taking it as an argument.
     */
    public MelveLixDeferredValue(int i, Object obj, Object obj2, int i2) {
        this.kind = i2;
        this.first = obj;
        this.code = i;
        this.second = obj2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Integer num = (Integer) this.first;
                Integer num2 = (Integer) this.second;
                // Here code is the screen width, and a null first or second Integer prints as
                // "null".
                return "calculateAdaptiveHeight: maxWidthDp=" + num + ", screenWidthDp=" + this.code + ", height=" + num2;
            case 1:
                PangleRewardedC2SRender pangleRewardedC2SRender = (PangleRewardedC2SRender) this.first;
                String str = (String) this.second;
                return pangleRewardedC2SRender.logPlacementName + ": earned reward fail Code: " + this.code + " Message: " + str;
            case 2:
                ABTestFragment aBTestFragment = (ABTestFragment) this.first;
                ABGroupUI aBGroupUI = (ABGroupUI) this.second;
                // The work is delegated, and whatever onGroupSelected returns is passed back
                // unchanged. The same holds for record and build in the next two cases.
                return ABTestFragment.onGroupSelected(aBTestFragment, this.code, aBGroupUI);
            case 3:
                GlobalCircuitBreaker2 globalCircuitBreaker2 = (GlobalCircuitBreaker2) this.first;
                String str2 = (String) this.second;
                return GlobalCircuitBreaker2.record(globalCircuitBreaker2, this.code, str2);
            case 4:
                return BatchConfig.build((BatchPayload) this.first, (List) this.second, this.code);
            default:
                // One descriptor per element, named "<serialName>.<elementName>"
                String str3 = (String) this.first;
                Flags flags = (Flags) this.second;
                // code is the array length, so it must be non-negative and no greater than the
                // length of flags.elementNames. For example, code 2 with names "id" and "name"
                // under a first of "User" yields "User.id" and "User.name", each built with an
                // empty child descriptor array.
                SerialDescriptor[] serialDescriptorArr = new SerialDescriptor[this.code];
                for (int i4 = 0; i4 < this.code; i4++) {
                    serialDescriptorArr[i4] = serial.RequestMapper.buildDescriptor(str3 + "." + flags.elementNames[i4], HtmlSource.DEFAULT_KIND, new SerialDescriptor[0]);
                }
                return serialDescriptorArr;
        }
    }

    /**
     * Fixes kind at 5, so invoke builds one descriptor per element from this name, these flags and
     * this count.
     */
    public MelveLixDeferredValue(int i, String str, Flags flags) {
        this.kind = 5;
        this.code = i;
        this.first = str;
        this.second = flags;
    }

    /**
     * Fixes kind at 4, so invoke hands these same three values to BatchConfig.build.
     */
    public MelveLixDeferredValue(BatchPayload batchPayload, List list, int i) {
        this.kind = 4;
        this.first = batchPayload;
        this.second = list;
        this.code = i;
    }
}
