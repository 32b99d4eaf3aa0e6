/*
 * Defers building a message from an AdLoadData until invoke(). Kind 0 calls
 * AdRepository.describeGetAd, kind 1 calls AdRepositoryDefault.getAdMessage, and any other kind
 * calls AdRepositoryDefault.noAdRepositoryErrorMessage.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository;

import com.drabenex.xmediator.core.domain.adrepository.AdRepositoryDefault;
import com.drabenex.xmediator.core.domain.adrepository.entities.AdLoadData;

import kotlin.jvm.functions.Function0;

public final class EntityThunkU implements Function0 {
    public final int $kind;
    public final AdLoadData entity;

    public EntityThunkU(AdLoadData adLoadData, int n) {
        this.$kind = n;
        this.entity = adLoadData;
    }

    @Override
    public final Object invoke() {
        int n = this.$kind;
        AdLoadData adLoadData = this.entity;
        // Only 0 reaches the code after the switch. For example, kind 2 falls into default rather
        // than either listed case.
        switch (n) {
            default: {
                return AdRepositoryDefault.noAdRepositoryErrorMessage(adLoadData);
            }
            case 1: {
                return AdRepositoryDefault.getAdMessage(adLoadData);
            }
            case 0: 
        }
        return AdRepository.describeGetAd(adLoadData);
    }
}
