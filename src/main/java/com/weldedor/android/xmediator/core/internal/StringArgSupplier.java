/*
 * Holds one string and a $r8$classId. On invoke it passes that string to one static describe-style
 * method chosen by the id: ids 0 to 28 map to methods such as PingAction.describe,
 * WaterfallCache2.describe through describeFourth, or LoadedAdCache.describeRemoval, and any other
 * id uses RetryingRequestSender.describe. The stored string is the only input, and the chosen
 * method's return value is the result.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final /* synthetic */ class StringArgSupplier implements Function0 {
    public final /* synthetic */ int $r8$classId;
    public final String other;

    /**
     * LoadedAdCache.remove creates one with id 20, so invoking it gives
     * StringCombiner.combine("Removing ad object: ", key) for the removed key.
     */
    public StringArgSupplier(String str, int i) {
        this.$r8$classId = i;
        this.other = str;
    }

    @Override
    public final Object invoke() {
        // The id is not checked against a range, so a wrong id quietly describes the string
        // through another class's method.
        switch (this.$r8$classId) {
            case 0:
                return PingAction.describe(this.other);
            case 1:
                return ConfigRepository2.describeSecond(this.other);
            case 2:
                return ConfigRepository2.describe(this.other);
            case 3:
                return AdRepositoryFillerServiceDefault.describe(this.other);
            case 4:
                return LogFillers.describe(this.other);
            case 5:
                return HostSwitchHandler.describe(this.other);
            case 6:
                return PostbidWaterfallRunner.describe(this.other);
            case 7:
                return IafFullscreenLoadable.describe(this.other);
            case 8:
                return WaterfallCache2.describe(this.other);
            case 9:
                return WaterfallCache2.describeSecond(this.other);
            case 10:
                return WaterfallCache2.describeThird(this.other);
            case 11:
                return WaterfallCache2.describeFourth(this.other);
            case 12:
                return ApplicationExitMapper.describe(this.other);
            case 13:
                return GlobalCircuitBreaker2.describeSecond(this.other);
            case 14:
                return GlobalCircuitBreaker2.describe(this.other);
            case 15:
                return AdCloseController.describe(this.other);
            case 16:
                return MessageDescriber.describe(this.other);
            case 17:
                return MediationInitializer.describeSecond(this.other);
            case 18:
                return MediationInitializer.describe(this.other);
            case 19:
                return SessionReportGenerator.describe(this.other);
            case 20:
                return LoadedAdCache.describeRemoval(this.other);
            case 21:
                return CappingRuleParser.describeSecond(this.other);
            case 22:
                return CappingRuleParser.describe(this.other);
            case 23:
                return CappingRuleParser.describeThird(this.other);
            case 24:
                return FullscreenAdNotifier.describe(this.other);
            case 25:
                return NetworkResultHandler.describe(this.other);
            case 26:
                return CloseAdLambda.describe(this.other);
            case 27:
                return FillAdAction.describe(this.other);
            case 28:
                return FillAdAction.describeSecond(this.other);
            // Reached by 29 and by any other unlisted value.
            default:
                return RetryingRequestSender.describe(this.other);
        }
    }
}
