/*
 * Holds an AdRepositoryConfig and a selector, and calls nothing until invoke() runs. Kind 0 then
 * calls ResolveResult.resolve, and every other kind calls AdRepositoryStarter.initMessage.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository;

import com.drabenex.xmediator.core.domain.adrepository.AdRepositoryStarter;
import com.drabenex.xmediator.core.domain.adrepository.entities.AdRepositoryConfig;

import kotlin.jvm.functions.Function0;

public final class EntityThunkA implements Function0 {
    public final int $kind;
    public final AdRepositoryConfig entity;

    public EntityThunkA(AdRepositoryConfig adRepositoryConfig, int n) {
        this.$kind = n;
        this.entity = adRepositoryConfig;
    }

    @Override
    public final Object invoke() {
        int n = this.$kind;
        AdRepositoryConfig adRepositoryConfig = this.entity;
        // The empty case 0 exits the switch to the ResolveResult call below. A kind such as 1 or
        // -1 returns the default branch's result instead.
        switch (n) {
            default: {
                return AdRepositoryStarter.initMessage(adRepositoryConfig);
            }
            case 0: 
        }
        return ResolveResult.resolve(adRepositoryConfig);
    }
}
