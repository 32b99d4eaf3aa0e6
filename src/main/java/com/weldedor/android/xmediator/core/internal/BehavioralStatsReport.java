/*
 * Immutable pair of session and purchase stats reports, with a toString that prints both.
 */
package com.weldedor.android.xmediator.core.internal;

public final class BehavioralStatsReport {

  public final SessionStatsReport sessionReport;
  public final PurchasesStatsReport purchasesReport;

  public BehavioralStatsReport(SessionStatsReport sessionReport, PurchasesStatsReport purchasesReport) {
    this.sessionReport = sessionReport;
    this.purchasesReport = purchasesReport;
  }

  /**
   * Each report is printed through its own toString, and a null one prints as the text null.
   */
  @Override
  public String toString() {
    return "BehavioralStatsReport(sessionReport=" + this.sessionReport + ", purchasesReport=" + this.purchasesReport + ')';
  }
}
