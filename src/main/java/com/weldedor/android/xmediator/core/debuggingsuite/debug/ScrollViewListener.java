/*
 * Takes a View as its one argument, passes it together with the stored screen into a new block,
 * and returns Unit.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.debug;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ScrollViewListener implements Function1 {
  public final DeveloperSettingsScreen screen;

  public ScrollViewListener(DeveloperSettingsScreen screen) {
    this.screen = screen;
  }

  @Override
  public final Object invoke(Object p1) {
    // An argument that is not a View throws ClassCastException here.
    View view = (View) p1;
    // Handles the clicked view inside a coroutine
    kotlinx.coroutines.f_2.j(new DeveloperSettingsScreen$setupScrollView$13$1$1$1(this.screen, view, null));
    return Unit.INSTANCE;
  }
}
