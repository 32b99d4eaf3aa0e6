/*
 * Supplies fixed log messages selected by an integer kind, as a Function0 whose text is produced
 * only when invoke runs. Kinds 0 to 10 return string literals written in this switch. Kinds 11 to
 * 20, and every other value, hand off to message methods on other classes and return whatever
 * object those give back.
 */
package com.drabenex.xmediator.mediation.melvelix;

import com.drabenex.xmediator.mediation.mintegral.MintegralRewardedAdapter;
import com.weldedor.android.xmediator.core.api.RewardedAds;
import com.weldedor.android.xmediator.core.api.XMediatorAds;
import com.weldedor.android.xmediator.core.banner.BannerAd;
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.EventViewerDetailActivity;
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.view.InAppNetworkTestingActivity;
import com.weldedor.android.xmediator.core.debuggingsuite.main.view.widget.X3MToolbar;
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.view.PrivacySettingsActivity;
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.DebuggingSuiteRepositoryDefault;
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.OneShakeDetector;
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.TestingTool;

import java.util.HashSet;

import kotlin.jvm.functions.Function0;

public final class MelveLixLogMessage2 implements Function0 {
    /**
     * This is the only field; it fixes which message invoke returns, and any value outside 0 to 20
     * falls to the last branch.
     */
    public final int kind;

    public MelveLixLogMessage2(int i) {
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // No case falls through; each branch returns at once.
        switch (this.kind) {
            case 0:
                MelveLixImpressionDataHandler melveLixImpressionDataHandler = MelveLixImpressionDataHandler.instance;
                return "Impression data is null";
            case 1:
                return "MelveLix SDK initialized";
            case 2:
                return "Pause banner autorefresh";
            case 3:
                return "to load from bid";
            case 4:
                HashSet<String> loadedUnitIds = MintegralRewardedAdapter.loadedUnitIds;
                return "MintegralRewardedAdapter#onLoad ALREADY_LOADED";
            case 5:
                return "RewardedBidderCustomAdapter#show";
            case 6:
                return "Initialization: success";
            case 7:
                return "onLoaded";
            case 8:
                // Kinds 8, 9 and 10 share one wording and differ only in the ad format they name:
                // banner, interstitial or rewarded.
                return "Using application context to load banner ad.";
            case 9:
                return "Using application context to load interstitial ad.";
            case 10:
                return "Using application context to load rewarded ad.";
            case 11:
                // From kind 11 on, the text comes from the called method, so changing one of these
                // messages means changing that method, not this switch.
                return RewardedAds.showAnyLog();
            case 12:
                return XMediatorAds.provideRewardedAds();
            case 13:
                return XMediatorAds.getUserPropertiesLog();
            case 14:
                return BannerAd.getViewabilityEnabledMessage();
            case 15:
                return ((EventViewerDetailActivity.Companion) null).creationLogMessage();
            case 16:
                return ((InAppNetworkTestingActivity.Companion) null).creationMessage();
            case 17:
                return X3MToolbar.Button.logMessage();
            case 18:
                return ((PrivacySettingsActivity.Companion) null).creationMessage();
            case 19:
                return DebuggingSuiteRepositoryDefault.initSettingsMessage();
            case 20:
                return OneShakeDetector.logMessage();
            // Covers 21 and every other unlisted kind, including negatives such as -1.
            default:
                return TestingTool.GoogleTestingTool.adInspectorClosedMessage();
        }
    }
}
