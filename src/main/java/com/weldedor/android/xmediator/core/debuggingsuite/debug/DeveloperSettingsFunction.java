/*
 * Runs one of three calls on an untyped target and casts the target according to the code: 0 and 1
 * need a DeveloperSettingsScreen, any other code needs an Exception, and a mismatched target
 * throws ClassCastException on invoke.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.debug;

import kotlin.jvm.functions.Function0;

public final class DeveloperSettingsFunction implements Function0 {
  public final Object target;
  public final int type;

  public DeveloperSettingsFunction(Object target, int type) {
    this.type = type;
    this.target = target;
  }

  @Override
  public final Object invoke() {
    switch (type) {
      case 0:
        return DeveloperSettingsScreen.openMelveLixTestSuite((DeveloperSettingsScreen)target);
      case 1:
        return DeveloperSettingsScreen.openMaxMediationDebugger((DeveloperSettingsScreen)target);
      default:
        return DeveloperSettingsScreenKt.fairBidTestSuiteErrorMessage((Exception)target);
    }
  }
}
