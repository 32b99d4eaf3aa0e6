/*
 * Wraps one of seven static calls as a Kotlin Function0, chosen by the type code fixed at
 * construction, so a caller can hand over a deferred call as a lambda.
 */
package com.weldedor.android.xmediator.core.api;

import com.weldedor.android.xmediator.core.banner.BannerAd;
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsScreenKt;
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.EventViewerActivity;
import com.weldedor.android.xmediator.core.debuggingsuite.main.view.DebuggingSuiteActivity;
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.cmp.view.CMPVendorsActivity;
import com.weldedor.android.xmediator.core.di.DIComponent;

import kotlin.jvm.functions.Function0;

public final class AdsProviderFunction implements Function0 {
  public final int type;

  public AdsProviderFunction(int type) {
    this.type = type;
  }

  @Override
  public final Object invoke() {
    // Codes 0 to 5 each pick one call. Any other value, including negatives, falls through to the
    // default, so type 6 and type -1 both return DIComponent.createCmpConfig().
    switch (type) {
      case 0:
        return XMediatorAds.provideCmpProviderService();
      case 1:
        return BannerAd.getViewableNullMessage();
      case 2:
        return DeveloperSettingsScreenKt.adInspectorClosedMessage();
      case 3:
        return EventViewerActivity.Companion.creationMessage();
      case 4:
        return DebuggingSuiteActivity.Companion.creationMessage();
      case 5:
        return CMPVendorsActivity.Companion.creationMessage();
      default:
        return DIComponent.createCmpConfig();
    }
  }
}
