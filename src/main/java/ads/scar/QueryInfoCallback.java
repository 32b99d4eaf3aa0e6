/*
 * Connects the ads library's query-info generation to a QueryInfoHandler for one placement. On
 * success it hands the query info, the placement id and the query string to the handler. On
 * failure it records the error on the handler's result, leaves the handler's dispatch group, and
 * runs the group's completion action once the pending count reaches zero or below.
 */
package ads.scar;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import signals.QueryInfoHandler;

import sync.DispatchGroup;

public final class QueryInfoCallback extends QueryInfoGenerationCallback {
  public String placementId;
  public QueryInfoHandler listener;

  public QueryInfoCallback(String placementId, QueryInfoHandler listener) {
    this.placementId = placementId;
    this.listener = listener;
  }

  @Override
  public void onSuccess(QueryInfo queryInfo) {
    listener.onQueryInfoReady(queryInfo, placementId, queryInfo.getQuery());
  }

  @Override
  public void onFailure(String error) {
    QueryInfoHandler handler = listener;
    handler.signalsResult.errorMessage = error;
    DispatchGroup group = handler.dispatchGroup;
    // Leaves the group and runs its completion action once nothing is pending.
    synchronized (group) {
      // The count drops under the group's lock, so callbacks that run at the same time each count
      // down once. For example, with two pending, the second failure brings the count to 0 and
      // runs onComplete.
      if (--group.pendingCount <= 0) {
        Object onComplete = group.onComplete;
        if (onComplete != null) {
          ((Runnable) onComplete).run();
        }
      }
    }
  }
}
