/*
 * Packs eleven argument-free static calls into a single Function0 class and picks one by the
 * integer code fixed at construction, so each call site can pass a deferred call without a class
 * of its own. invoke returns the chosen call's result unchanged.
 */
package com.weldedor.android.xmediator.core.api;

import com.weldedor.android.xmediator.core.banner.BannerAd;
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsScreenKt;
import com.weldedor.android.xmediator.core.debuggingsuite.report.view.IntegrationReportActivity;
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.DebuggingSuiteRepositoryDefault;
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.MetaViaAdMobNetworkStatusProvider;
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.TestingTool;
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.view.TestingToolsActivity;
import com.weldedor.android.xmediator.core.domain.context.ToggleableActivityProvider;

import kotlin.jvm.functions.Function0;

public final class AdsServiceFunction implements Function0 {
  /**
   * The field is final, so one instance runs the same call every time it is invoked.
   */
  public final int type;

  public AdsServiceFunction(int type) {
    this.type = type;
  }

  @Override
  public final Object invoke() {
    // Codes 0 to 9 map one to one onto calls. Any other code, such as 10 or -1, runs
    // ToggleableActivityProvider.topActivityNullMessage().
    switch (type) {
      case 0:
        return XMediatorAds.setConsentInformationLog();
      case 1:
        return BannerAd.getViewableNullLogMessage();
      case 2:
        return BannerAd.getViewabilityConfigNullMessage();
      case 3:
        return BannerAd.getImpressionSuccessMessage();
      case 4:
        return DeveloperSettingsScreenKt.adInspectorFallbackMessage();
      case 5:
        return IntegrationReportActivity.Companion.creationMessage();
      case 6:
        return DebuggingSuiteRepositoryDefault.initializationResultMessage();
      case 7:
        return MetaViaAdMobNetworkStatusProvider.isDebugEnabled();
      case 8:
        return TestingTool.GoogleTestingTool.fallbackAttemptMessage();
      case 9:
        return TestingToolsActivity.Companion.creationMessage();
      default:
        return ToggleableActivityProvider.topActivityNullMessage();
    }
  }
}
