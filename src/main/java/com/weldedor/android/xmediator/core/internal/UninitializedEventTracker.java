/*
 * Analytics tracker with one track overload for each of three event types. Each overload logs a
 * fixed warning under LogTags2.TAG and ignores the event passed in. The static methods supply the
 * three warning texts.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.AdOpportunityEvent;
import com.drabenex.xmediator.core.api.entities.AppEvent;
import com.drabenex.xmediator.core.api.entities.PurchaseEvent;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

/**
 * Tracker used before the SDK is initialized; every call only logs a warning.
 */
public final class UninitializedEventTracker implements AnalyticsEventTracker {

  public static String adOpportunityNotInitMessage() {
    return "AdOpportunity tracking was called before init";
  }

  public static String appEventNotInitMessage() {
    return "AppEvent tracking was called before init";
  }

  public static String purchaseNotInitMessage() {
    return "Purchase tracking was called before init";
  }

  @Override
  public final void track(AdOpportunityEvent adOpportunityEvent) {
    // A method reference is passed instead of a built string, so the logger receives a supplier
    // for the text.
    XMediatorLogger.INSTANCE.warning_brL6HTI(LogTags2.TAG, UninitializedEventTracker::adOpportunityNotInitMessage);
  }

  @Override
  public final void track(AppEvent appEvent) {
    XMediatorLogger.INSTANCE.warning_brL6HTI(LogTags2.TAG, UninitializedEventTracker::appEventNotInitMessage);
  }

  @Override
  public final void track(PurchaseEvent purchaseEvent) {
    XMediatorLogger.INSTANCE.warning_brL6HTI(LogTags2.TAG, UninitializedEventTracker::purchaseNotInitMessage);
  }
}
