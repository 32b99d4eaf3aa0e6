/*
 * Function0 that builds one of three descriptions of an ad request, chosen by an index fixed at
 * construction.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class IndexedFunction0 implements Function0 {
    public final int index;
    public final AdRequestInfo source;

    public IndexedFunction0(AdRequestInfo value, int index) {
        this.index = index;
        this.source = value;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0: {
                return FullscreenAdRepository.describeRequest(this.source);
            }
            case 1: {
                return ResolveAdLambda.resolveMessage(this.source);
            }
            // Index 0 uses the repository's description and 1 the resolve message; any other index
            // gives the request lambda's description.
            default: {
                return AdRequestLambda.describeRequest(this.source);
            }
        }
    }
}
