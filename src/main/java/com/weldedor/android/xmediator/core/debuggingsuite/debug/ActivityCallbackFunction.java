/*
 * Binds a stored Activity to one of two DeveloperSettingsScreen calls, chosen by the code given at
 * construction: 0 runs the debug-panel opener, and any other code runs showInterstitial with that
 * activity.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.debug;

import android.app.Activity;

import kotlin.jvm.functions.Function0;

public final class ActivityCallbackFunction implements Function0 {
  public final Activity activity;
  public final int type;

  public ActivityCallbackFunction(Activity activity, int type) {
    this.type = type;
    this.activity = activity;
  }

  @Override
  public final Object invoke() {
    switch (type) {
      case 0:
        return DeveloperSettingsScreen.openYandexDebugPanel(this.activity);
      default:
        return DeveloperSettingsScreen.showInterstitial(this.activity);
    }
  }
}
