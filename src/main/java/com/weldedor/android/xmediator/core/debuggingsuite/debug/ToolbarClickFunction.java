/*
 * Adapts a stored no-argument action into a one-argument click callback. Code 0 treats the
 * argument as a View and any other code treats it as an X3MToolbar.Button, and in both cases the
 * argument is forwarded to a helper together with the action.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.debug;

import android.view.View;

import com.weldedor.android.xmediator.core.debuggingsuite.main.view.widget.X3MToolbar;
import com.weldedor.android.xmediator.core.debuggingsuite.utils.UtilsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ToolbarClickFunction implements Function1 {
  public final Function0 action;
  public final int type;

  public ToolbarClickFunction(Function0 action, int type) {
    this.type = type;
    this.action = action;
  }

  @Override
  public final Object invoke(Object p1) {
    switch (type) {
      case 0:
        return DeveloperSettingsScreenKt.invokeOnClick(this.action, (View) p1);
      default:
        return UtilsKt.invokeOnButtonClick(this.action, (X3MToolbar.Button) p1);
    }
  }
}
