/*
 * Starts AppLovin SDK initialization once it is handed a SafeContinuation, using a configuration
 * prepared beforehand. It passes the start time, init params, context, continuation and SDK to the
 * object given to sdk.initialize as its listener.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.drabenex.xmediator.core.utils.SafeContinuation;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SdkInitCallback implements Function1 {
  public final AppLovinSdk sdk;
  public final AppLovinSdkInitializationConfiguration initConfig;
  public final long startTime;
  public final AppLovinInitParams mediator;
  public final Context context;

  public SdkInitCallback(AppLovinSdk sdk, AppLovinSdkInitializationConfiguration initConfig, long startTime, AppLovinInitParams mediator, Context context) {
    this.sdk = sdk;
    this.initConfig = initConfig;
    this.startTime = startTime;
    this.mediator = mediator;
    this.context = context;
  }

  @Override
  public final Object invoke(Object result) {
    // Throws if the argument is not a SafeContinuation, or on null before initialize is reached.
    SafeContinuation<Unit> continuation = (SafeContinuation)result;
    AppLovinInitializer.INSTANCE.getClass();
    continuation.getClass();
    com.applovin.impl.sdk.t_2 outcome = new com.applovin.impl.sdk.t_2(startTime, mediator, context, continuation, sdk);
    // Returns Unit right after starting initialization; it does not wait for initialization to
    // finish.
    sdk.initialize(initConfig, outcome);
    return Unit.INSTANCE;
  }
}
