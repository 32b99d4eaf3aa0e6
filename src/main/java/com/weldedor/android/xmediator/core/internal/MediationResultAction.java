/*
 * Zero-argument function that holds a callback and a mediation result and, when invoked, passes
 * both to ResultMapper: kind 0 calls notifyMediation, and any other kind notifyMediationResult.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.MediationResult;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class MediationResultAction implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final MediationResult result;

    public MediationResultAction(Function1 function1, MediationResult mediationResult, int kind) {
        this.kind = kind;
        this.callback = function1;
        this.result = mediationResult;
    }

    @Override
    public final Object invoke() {
        // The result delivered is the one given at construction, not looked up again when invoked.
        switch (this.kind) {
            case 0:
                return ResultMapper.notifyMediation(this.callback, this.result);
            default:
                return ResultMapper.notifyMediationResult(this.callback, this.result);
        }
    }
}
