/*
 * Collects ads signals for a placement by asking the mobile ads library to generate query info.
 * The result comes back through a QueryInfoCallback and a QueryInfoHandler, which share the
 * caller's dispatch group, result object and this provider's signals storage. A request without a
 * placement id fails at once through the base class error path.
 */
package ads.scar;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import results.SignalsResult;

import signals.QueryInfoHandler;
import signals.SignalsCollectorBase;

import storage.SignalsStorage;

import sync.DispatchGroup;

public final class ScarSignalProvider extends SignalsCollectorBase {
  public SignalsStorage signalsStorage;

  public ScarSignalProvider(SignalsStorage signalsStorage) { this.signalsStorage = signalsStorage; }

  @Override
  public void getSignalWithoutPlacement(Context context, boolean isInterstitial, DispatchGroup callback, SignalsResult listener) {
    SignalsCollectorBase.reportError("GMA v1920 - SCAR signal retrieval required a placementId", callback, listener);
  }

  @Override
  public void getSignal(Context context, String placementId, boolean isInterstitial, DispatchGroup callback, SignalsResult listener) {
    AdRequest adRequest = new AdRequest.Builder().build();
    // The boolean picks the format: true requests interstitial query info and false requests
    // rewarded. The outcome arrives through QueryInfoCallback's onSuccess or onFailure.
    QueryInfo.generate(context, isInterstitial ? AdFormat.INTERSTITIAL : AdFormat.REWARDED, adRequest, new QueryInfoCallback(placementId, new QueryInfoHandler<>(callback, signalsStorage, listener)));
  }
}
