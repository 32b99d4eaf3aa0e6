/*
 * Wraps one of four DeveloperSettingsScreen calls on a stored screen as a Function0. Codes 0 to 2
 * call openAdInspector, dumpJniTables and showRewardedReadiness, and any other code calls
 * closeScreen, each with the stored screen.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.debug;

import kotlin.jvm.functions.Function0;

public final class ScreenActionFunction implements Function0 {
  public final DeveloperSettingsScreen screen;
  public final int type;

  public ScreenActionFunction(DeveloperSettingsScreen screen, int type) {
    this.type = type;
    this.screen = screen;
  }

  @Override
  public final Object invoke() {
    switch (type) {
      case 0:
        return DeveloperSettingsScreen.openAdInspector(this.screen);
      case 1:
        return DeveloperSettingsScreen.dumpJniTables(this.screen);
      case 2:
        return DeveloperSettingsScreen.showRewardedReadiness(this.screen);
      default:
        return DeveloperSettingsScreen.closeScreen(this.screen);
    }
  }
}
