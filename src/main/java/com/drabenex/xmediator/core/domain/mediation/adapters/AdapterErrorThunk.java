/*
 * Defers building an error log message until invoke, given only an exception and a kind. The kind
 * picks a message method on an adapter, a debugging-suite network status provider or testing tool,
 * or an internal repository or service, and passes the exception to it as is. Kinds 0 to 28 each
 * have a branch, and every other value, negative ones included, goes to
 * SessionStatsRepository.readErrorMessage. The thunk holds no other state, so repeated invokes
 * repeat the same call.
 */
package com.drabenex.xmediator.core.domain.mediation.adapters;

import app.text.TextFormatHelper;

import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.MetaViaAdMobNetworkStatusProvider;
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.TestingTool;
import com.weldedor.android.xmediator.core.internal.EventBatcher;
import com.weldedor.android.xmediator.core.internal.PurchasesRepository;
import com.weldedor.android.xmediator.core.internal.SdkStateEmitLoop;
import com.weldedor.android.xmediator.core.internal.UserContextStore;
import com.weldedor.android.xmediator.core.internal.WebViewInfoProvider;
import com.weldedor.android.xmediator.core.internal.GlobalCircuitBreaker;
import com.weldedor.android.xmediator.core.internal.RemoteConfigRepository;
import com.weldedor.android.xmediator.core.internal.SettingsInitializer;
import com.weldedor.android.xmediator.core.internal.NativeCrashReporter;
import com.weldedor.android.xmediator.core.internal.ConfigRepository2;
import com.weldedor.android.xmediator.core.internal.HostRepositoryImpl;
import com.weldedor.android.xmediator.core.internal.SessionStatsRepository;

import kotlin.jvm.functions.Function0;

public final class AdapterErrorThunk implements Function0 {
    public final int kind;
    public final Exception error;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Reads the field once into a local shared by all branches.
        Exception error = this.error;
        switch (this.kind) {
            case 0:
                return InterstitialAdapter.loadErrorMessage(error);
            case 1:
                // Builds the text inline: the builder starts as "Could not estimate ecpm. Error: "
                // and TextFormatHelper then works from the exception.
                return TextFormatHelper.appendErrorMessage(error, new StringBuilder("Could not estimate ecpm. Error: "));
            // Kind 2 builds exactly the same text as kind 1, so the two kinds cannot be told apart
            // from the message.
            case 2:
                return TextFormatHelper.appendErrorMessage(error, new StringBuilder("Could not estimate ecpm. Error: "));
            case 3:
                // Kinds 3 to 5 cover the status check, adapter version and SDK version errors of
                // the Meta-via-AdMob provider.
                return MetaViaAdMobNetworkStatusProvider.checkStatusErrorMessage(error);
            case 4:
                return MetaViaAdMobNetworkStatusProvider.adapterVersionErrorMessage(error);
            case 5:
                return MetaViaAdMobNetworkStatusProvider.sdkVersionErrorMessage(error);
            case 6:
                // Kinds 6 to 11 report testing-tool failures, and the Google tool alone has three
                // kinds: launch, ad inspector and init.
                return TestingTool.FairBidTestingTool.launchErrorMessage(error);
            case 7:
                return TestingTool.GoogleTestingTool.launchErrorMessage(error);
            case 8:
                return TestingTool.GoogleTestingTool.adInspectorErrorMessage(error);
            case 9:
                return TestingTool.GoogleTestingTool.initErrorMessage(error);
            case 10:
                return TestingTool.MelveLixTestingTool.launchErrorMessage(error);
            case 11:
                return TestingTool.MaxTestingTool.launchErrorMessage(error);
            case 12:
                // Kinds 12 onward format errors from internal storage, config, state and reporting
                // code, and PurchasesRepository alone spans kinds 13 to 16.
                return EventBatcher.flushErrorMessage(error);
            case 13:
                return PurchasesRepository.readErrorMessage(error);
            case 14:
                return PurchasesRepository.writeErrorMessage(error);
            case 15:
                return PurchasesRepository.clearErrorMessage(error);
            case 16:
                return PurchasesRepository.parseErrorMessage(error);
            case 17:
                return SdkStateEmitLoop.emitFailureMessage(error);
            case 18:
                return UserContextStore.retrieveErrorMessage(error);
            case 19:
                return WebViewInfoProvider.infoErrorMessage(error);
            case 20:
                return GlobalCircuitBreaker.failureMessage(error);
            case 21:
                return RemoteConfigRepository.logExceptionMessage(error);
            case 22:
                return RemoteConfigRepository.exceptionMessage(error);
            case 23:
                return SettingsInitializer.settingsFailureMessage(error);
            case 24:
                return NativeCrashReporter.reportErrorMessage(error);
            case 25:
                return ConfigRepository2.fetchErrorMessage(error);
            case 26:
                return ConfigRepository2.parseErrorMessage(error);
            case 27:
                return HostRepositoryImpl.saveErrorMessage(error);
            case 28:
                return HostRepositoryImpl.loadErrorMessage(error);
            default:
                return SessionStatsRepository.readErrorMessage(error);
        }
    }

    /**
     * The constructor does no checking, so any error, null included, reaches the chosen method
     * unchanged.
     */
    public AdapterErrorThunk(int kind, Exception error) {
        this.kind = kind;
        this.error = error;
    }
}
