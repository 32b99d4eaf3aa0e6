/*
 * Selects one of 30 zero-argument calls by the index fixed at construction. Indexes 0 to 17 return
 * the matching ServiceLocator provider. Indexes 18 to 20 return not-initialized messages for ad
 * opportunity, app event and purchase tracking, 21 returns isTargetValueRequired, 22 a ping
 * message, and 23 to 28 config repository messages. Any other index falls to the disk-cache
 * message.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class InitializerFunction implements Function0 {

    public final int index;

    public InitializerFunction(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // Nothing checks the index, so callers must keep their values in step with this table. For
        // example, index 5 returns ServiceLocator.provideSixth(), while index 29 and index -1 both
        // return ConfigRepository2.diskCacheMessage().
        switch (this.index) {
            case 0:
                return ServiceLocator.provideFirst();
            case 1:
                return ServiceLocator.provideSecond();
            case 2:
                return ServiceLocator.provideThird();
            case 3:
                return ServiceLocator.provideFourth();
            case 4:
                return ServiceLocator.provideFifth();
            case 5:
                return ServiceLocator.provideSixth();
            case 6:
                return ServiceLocator.provideSeventh();
            case 7:
                return ServiceLocator.provideEighth();
            case 8:
                return ServiceLocator.provideNinth();
            case 9:
                return ServiceLocator.provideTenth();
            case 10:
                return ServiceLocator.provideEleventh();
            case 11:
                return ServiceLocator.provideTwelfth();
            case 12:
                return ServiceLocator.provideThirteenth();
            case 13:
                return ServiceLocator.provideFourteenth();
            case 14:
                return ServiceLocator.provideFifteenth();
            case 15:
                return ServiceLocator.provideSixteenth();
            case 16:
                return ServiceLocator.provideSeventeenth();
            case 17:
                return ServiceLocator.provideEighteenth();
            case 18:
                return UninitializedEventTracker.adOpportunityNotInitMessage();
            case 19:
                return UninitializedEventTracker.appEventNotInitMessage();
            case 20:
                return UninitializedEventTracker.purchaseNotInitMessage();
            case 21:
                return AdPromiseFactory.isTargetValueRequired();
            case 22:
                return PingAction.pingMessage();
            case 23:
                return ConfigRepository2.fetchMessage();
            case 24:
                return ConfigRepository2.freshCacheMessage();
            case 25:
                return ConfigRepository2.staleFallbackMessage();
            case 26:
                return ConfigRepository2.cdnAllFailedMessage();
            case 27:
                return ConfigRepository2.memoryCacheHitMessage();
            case 28:
                return ConfigRepository2.memoryCacheMessage();
            default:
                return ConfigRepository2.diskCacheMessage();
        }
    }
}
