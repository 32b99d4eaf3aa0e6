/*
 * Defers one of two DeveloperSettingsScreen calls on a stored screen: code 0 runs the
 * creative-debugger opener, any other code runs showInterstitialReadiness, and invoke returns that
 * call's result.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.debug;

import kotlin.jvm.functions.Function0;

public final class ScreenSetupFunction implements Function0 {
  public final DeveloperSettingsScreen screen;
  public final int type;

  public ScreenSetupFunction(DeveloperSettingsScreen screen, int type) {
    this.type = type;
    this.screen = screen;
  }

  @Override
  public final Object invoke() {
    switch (type) {
      case 0:
        return DeveloperSettingsScreen.openMaxCreativeDebugger(this.screen);
      default:
        return DeveloperSettingsScreen.showInterstitialReadiness(this.screen);
    }
  }
}
