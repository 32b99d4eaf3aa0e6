/*
 * Holds an AdTypeConfig and defers a message call to invoke(). Kind 0 uses
 * AdRepositoryFillerServiceDefault.startMessage, and any other kind uses
 * AdRepositoryFiller.startFillerMessage.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository;

import com.drabenex.xmediator.core.domain.adrepository.AdRepositoryFiller;
import com.drabenex.xmediator.core.domain.adrepository.entities.AdTypeConfig;

import kotlin.jvm.functions.Function0;

public final class EntityThunkZ implements Function0 {
    public final AdTypeConfig entity;
    public final int $kind;

    public EntityThunkZ(AdTypeConfig adTypeConfig, int n) {
        this.$kind = n;
        this.entity = adTypeConfig;
    }

    @Override
    public final Object invoke() {
        int n = this.$kind;
        AdTypeConfig adTypeConfig = this.entity;
        // Case 0 has no body, so control leaves the switch and reaches the final return. The
        // delegated call runs again on each invoke().
        switch (n) {
            default: {
                return AdRepositoryFiller.startFillerMessage(adTypeConfig);
            }
            case 0: 
        }
        return AdRepositoryFillerServiceDefault.startMessage(adTypeConfig);
    }
}
