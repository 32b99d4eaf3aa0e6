/*
 * Acts as one no-argument Kotlin function type for thirty unrelated lazily produced values, mostly
 * log messages for autorefresh, host storage, background activity control, SDK init, fullscreen
 * ads and the postbid waterfall. A caller creates it with a fixed id and hands it wherever a
 * Function0 is expected; invoke then dispatches on that id to the matching static method, so the
 * value is produced only when the receiver actually calls it.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class IndexedSupplier implements Function0 {
    /**
     * Fixed at construction; ids 0 to 28 each select one specific call in invoke.
     */
    public final int id;

    public IndexedSupplier(int i) {
        this.id = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.id) {
            case 0:
                // Id 0 is the only branch that calls into LogRequestDto; all the others call
                // message or label builders.
                return LogRequestDto.logsSerializer();
            case 1:
                return AutorefreshListener.nullSuccessFallbackMessage();
            case 2:
                return AutorefreshListener.succeededMessage();
            case 3:
                return AutorefreshListener.nullSuccessMessage();
            case 4:
                return HostRepositoryImpl.retrieveErrorMessage();
            case 5:
                return HostRepositoryImpl.saveCurrentHostErrorMessage();
            case 6:
                return HostRepositoryImpl.saveHostsErrorMessage();
            case 7:
                return AdOpportunityTracker.describeFilteredOut();
            case 8:
                return IafBackgroundActivityControl.prepareForLaunchMessage();
            case 9:
                return IafBackgroundActivityControl.awaitActivityFinishedMessage();
            case 10:
                return IafBackgroundActivityControl.onSequenceFinishedMessage();
            case 11:
                return IafBackgroundActivityControl.awaitReadyMessage();
            case 12:
                return SdkInitCoroutine.connectivityMonitorMessage();
            case 13:
                return SdkInitCoroutine.initSuccessMessage();
            case 14:
                return AdPromiseFullscreen.betterAdObserverStoppedMessage();
            case 15:
                return AdPromiseFullscreen.betterAdObserverStartedMessage();
            case 16:
                return AdPromiseFullscreen.cacheServiceMessage();
            case 17:
                return AnrTracker.describeInstall();
            case 18:
                return NativeAutorefreshController.autoloadMessage();
            case 19:
                return NativeAutorefreshController.refreshingMessage();
            case 20:
                return HostSwitchHandler.ignoredProblemMessage();
            case 21:
                return EmbeddableNativeAdapter.embeddableFailureMessage();
            case 22:
                return PostbidWaterfallRunner.mainPhaseMatchedMessage();
            case 23:
                return PostbidWaterfallRunner.postbidInstanceNullMessage();
            case 24:
                return PostbidWaterfallRunner.unmatchedNotifyMessage();
            case 25:
                return PostbidWaterfallRunner.previousResultMessage();
            case 26:
                return PostbidWaterfallRunner.postbidPhaseMatchedMessage();
            case 27:
                return PostbidWaterfallRunner.postbidNullLoadableMessage();
            case 28:
                return PostbidWaterfallRunner.postbidNoFillMessage();
            // Any id outside 0 to 28, such as 29 or a negative value, returns the back-press
            // label, so an unexpected id still yields a value instead of throwing.
            default:
                return BackPressHandler.backPressLabel();
        }
    }
}
