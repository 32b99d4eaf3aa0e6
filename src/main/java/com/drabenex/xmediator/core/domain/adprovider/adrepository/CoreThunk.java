/*
 * Defers one of two message calls on a stored Duration until invoke() runs. A kind of 0 calls
 * AdRepositoryFillerServiceDefault.waitingToRetryMessage, and any other value calls
 * AdRepositoryFiller.retryWaitMessage.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository;

import com.drabenex.xmediator.core.domain.adrepository.AdRepositoryFiller;
import com.drabenex.xmediator.core.domain.core.Duration;

import kotlin.jvm.functions.Function0;

public final class CoreThunk implements Function0 {
    public final int $kind;
    public final Duration coreEntity;

    @Override
    public final Object invoke() {
        int n = this.$kind;
        Duration duration = this.coreEntity;
        // Case 0 has no body, so it leaves the switch and reaches the final return. Any other
        // kind, for example 3 or -1, matches default.
        switch (n) {
            default: {
                return AdRepositoryFiller.retryWaitMessage(duration);
            }
            case 0: 
        }
        return AdRepositoryFillerServiceDefault.waitingToRetryMessage(duration);
    }

    public CoreThunk(Duration duration, int n) {
        this.$kind = n;
        this.coreEntity = duration;
    }
}
