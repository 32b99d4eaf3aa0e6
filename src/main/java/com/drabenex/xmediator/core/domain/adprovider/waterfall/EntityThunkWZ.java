/*
 * Defers a message about an AdLoadData until invoke(). Kind 0 calls
 * AdPlacementResolverDefault.ResolvePlacementCoroutine.describeResolution, and any other kind
 * calls AdResolver.resolveMessage.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall;

import com.drabenex.xmediator.core.domain.adrepository.AdResolver;
import com.drabenex.xmediator.core.domain.adrepository.entities.AdLoadData;

import kotlin.jvm.functions.Function0;

public final class EntityThunkWZ implements Function0 {
    public final AdLoadData entity;
    public final int $kind;

    @Override
    public final Object invoke() {
        int n = this.$kind;
        AdLoadData adLoadData = this.entity;
        // Case 0 leaves the switch for the final return. The chosen call is repeated on every
        // invoke().
        switch (n) {
            default: {
                return AdResolver.resolveMessage(adLoadData);
            }
            case 0: 
        }
        return AdPlacementResolverDefault.ResolvePlacementCoroutine.describeResolution(adLoadData);
    }

    public EntityThunkWZ(AdLoadData adLoadData, int n) {
        this.$kind = n;
        this.entity = adLoadData;
    }
}
