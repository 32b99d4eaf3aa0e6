/*
 * Binds an Activity to one of eight static calls and, when invoked as a Function0, runs the one
 * named by its construction code and returns that call's result. The calls sit in
 * DeveloperSettingsScreen, ToggleableActivityProvider and the two top-activity lifecycle callback
 * classes.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.debug;

import android.app.Activity;

import com.weldedor.android.xmediator.core.domain.context.ToggleableActivityProvider;
import com.weldedor.android.xmediator.core.domain.context.TopActivitiesLifecycleCallbacks;
import com.weldedor.android.xmediator.core.domain.context.TopActivityLifecycleCallbacks;

import kotlin.jvm.functions.Function0;

public final class ActivityProviderFunction implements Function0 {
  public final Activity activity;
  public final int type;

  public ActivityProviderFunction(Activity activity, int type) {
    this.type = type;
    this.activity = activity;
  }

  @Override
  public final Object invoke() {
    // Codes 2 to 4 call TopActivitiesLifecycleCallbacks, while 5, 6 and the default call
    // TopActivityLifecycleCallbacks, so an unlisted code such as 9 ends at
    // TopActivityLifecycleCallbacks.activityCreatedMessage.
    switch (type) {
      case 0:
        return DeveloperSettingsScreen.showRewarded(this.activity);
      case 1:
        return ToggleableActivityProvider.returnedContextMessage(this.activity);
      case 2:
        return TopActivitiesLifecycleCallbacks.activityCreatedMessage(this.activity);
      case 3:
        return TopActivitiesLifecycleCallbacks.topActivityMessage(this.activity);
      case 4:
        return TopActivitiesLifecycleCallbacks.activityDestroyedMessage(this.activity);
      case 5:
        return TopActivityLifecycleCallbacks.activityStartedMessage(this.activity);
      case 6:
        return TopActivityLifecycleCallbacks.activityResumedMessage(this.activity);
      default:
        return TopActivityLifecycleCallbacks.activityCreatedMessage(this.activity);
    }
  }
}
