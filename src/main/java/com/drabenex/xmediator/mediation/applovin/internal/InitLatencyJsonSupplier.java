/*
 * Turns one long value into log text only when it is needed, choosing the format by kind. Kinds 0
 * and 1 build a small JSON object; for example, kind 0 with 250 gives
 * {"mediator":"Max","init_latency":250}. Kinds 2 to 6 pass the value to formatters in other
 * classes. Any other kind passes it to R1.a.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.braviria.internal.R1;
import com.drabenex.xmediator.mediation.melvelix.MelveLixInitializer;
import com.weldedor.android.xmediator.core.internal.AdRepositoryFillerServiceDefault;
import com.weldedor.android.xmediator.core.internal.PluginInitializer;
import com.weldedor.android.xmediator.core.internal.RoomImpressionRepository;
import com.weldedor.android.xmediator.core.internal.ServiceLocator;
import com.weldedor.android.xmediator.core.internal.TimeframeReportSaver;

import kotlin.jvm.functions.Function0;

public final class InitLatencyJsonSupplier implements Function0 {
  public final int kind;
  public final long latencyMillis;

  public InitLatencyJsonSupplier(long latencyMillis, int kind) {
    this.kind = kind;
    this.latencyMillis = latencyMillis;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0:
        // Only checks that the singleton is non-null; it has no effect on the returned text.
        AppLovinInitializer.INSTANCE.getClass();
        return "{\"mediator\":\"Max\",\"init_latency\":" + latencyMillis + "}";
      case 1:
        MelveLixInitializer.INSTANCE.getClass();
        return "{\"mediator\":\"LevelPlay\",\"init_latency\":" + latencyMillis + "}";
      case 2:
        return ServiceLocator.waterfallTimeoutMessage(latencyMillis);
      case 3:
        return AdRepositoryFillerServiceDefault.formatRetryDelay(latencyMillis);
      case 4:
        return RoomImpressionRepository.deletedOlderThanMessage(latencyMillis);
      case 5:
        return PluginInitializer.invalidInitTimeoutMessage(latencyMillis);
      case 6:
        return TimeframeReportSaver.describeTimeframe(latencyMillis);
      default:
        return R1.a(latencyMillis);
    }
  }
}
