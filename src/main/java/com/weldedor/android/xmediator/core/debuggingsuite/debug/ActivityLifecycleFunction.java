/*
 * Binds an Activity to one of seven static calls, spread over DeveloperSettingsScreen and the two
 * top-activity lifecycle callback classes, and runs it when invoked as a Function0. The code fixed
 * at construction decides which call runs.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.debug;

import android.app.Activity;

import com.weldedor.android.xmediator.core.domain.context.TopActivitiesLifecycleCallbacks;
import com.weldedor.android.xmediator.core.domain.context.TopActivityLifecycleCallbacks;

import kotlin.jvm.functions.Function0;

public final class ActivityLifecycleFunction implements Function0 {
  public final Activity activity;
  public final int type;

  public ActivityLifecycleFunction(Activity activity, int type) {
    this.type = type;
    this.activity = activity;
  }

  @Override
  public final Object invoke() {
    // Codes 1 to 3 reach TopActivitiesLifecycleCallbacks, while 4, 5 and the default reach
    // TopActivityLifecycleCallbacks. For example, code 7 falls to the default, the
    // save-instance-state call of the singular class.
    switch (type) {
      case 0:
        return DeveloperSettingsScreen.openFairbidTestSuite(this.activity);
      case 1:
        return TopActivitiesLifecycleCallbacks.activitySaveInstanceStateMessage(this.activity);
      case 2:
        return TopActivitiesLifecycleCallbacks.registerWithMessage(this.activity);
      case 3:
        return TopActivitiesLifecycleCallbacks.activityPausedMessage(this.activity);
      case 4:
        return TopActivityLifecycleCallbacks.activityDestroyedMessage(this.activity);
      case 5:
        return TopActivityLifecycleCallbacks.registerWithMessage(this.activity);
      default:
        return TopActivityLifecycleCallbacks.activitySaveInstanceStateMessage(this.activity);
    }
  }
}
