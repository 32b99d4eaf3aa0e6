/*
 * Transfer listener whose onFailure and onError react the same way. Each takes the
 * AppsFlyerIntegration from the analytics instance, requires it to be non-null and passes a task
 * built from it to ThreadUtils.execute. Both methods are final, so subclasses inherit this
 * unchanged.
 */
package games.my.mrgs.analytics.internal;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.internal.TransferManager;
import util.ThreadUtils;

import java.util.Objects;

public abstract class TransferTrackerBase implements MRGSTransferManager.TransferListener {

  @Override
  public final void onFailure(MRGSMap payload, String error, MRGSMap info) {
    final AppsFlyerIntegration appsFlyer = ((MRGSAnalyticsImpl) MRGSAnalytics.getInstance()).appsFlyer;
    // requireNonNull throws NullPointerException before any task is queued if appsFlyer is null.
    Objects.requireNonNull(appsFlyer);
    ThreadUtils.execute(new androidx.activity.g_2(appsFlyer, 11));
  }

  @Override
  public final void onError(MRGSMap info, String error) {
    final AppsFlyerIntegration appsFlyer = ((MRGSAnalyticsImpl) MRGSAnalytics.getInstance()).appsFlyer;
    Objects.requireNonNull(appsFlyer);
    ThreadUtils.execute(new androidx.activity.g_2(appsFlyer, 11));
  }
}
