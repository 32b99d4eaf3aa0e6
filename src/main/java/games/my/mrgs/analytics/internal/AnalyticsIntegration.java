/*
 * Reports the state of the AppsFlyer analytics module for an integration check: a short status
 * block, the settings text and a recommendation text. The fields are filled in by other code, and
 * getRecommendations turns them into at most one hint about why AppsFlyer may not be sending data
 * yet, plus a line when settings are missing.
 */
package games.my.mrgs.analytics.internal;

import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import app.torberel.TorbeRel;

public final class AnalyticsIntegration extends TorbeRel {

    // Written on other threads while checkIntegration reads them.
    public volatile boolean startCalled;
    public volatile boolean waitsForTcf;
    public volatile boolean waitsForUserId;
    public volatile boolean startResultUnknown;
    public volatile boolean startSucceeded;
    public volatile boolean tcfTimedOut;
    public volatile int launchErrorCode;
    public volatile String lastErrorMessage;
    public boolean initialized;
    public boolean enabled;
    public boolean forwardPayments;
    public boolean forwardMetrics;
    public MRGSAppsFlyerParams appsFlyerParams;

    /**
     * Private, so instances can only be created from within this class.
     */
    private AnalyticsIntegration() {}

    @Override
    public String getIntegrationResult() {
        return "MRGSAnalytics{\n" +
                "\tisEnabled: " + enabled + "\n" +
                "\tisInitialized:: " + initialized + "\n" +
                "\tisStartCalled: " + startCalled + "\n" +
                "\tisForwardPaymentsEnabled: " + forwardPayments + "\n" +
                "\tisForwardMetricsEnabled: " + forwardMetrics + "\n" +
                "}";
    }

    @Override
    public String getSettingsInfo() {
        // Falls back to a placeholder text when no settings object was set.
        return appsFlyerParams != null
                ? appsFlyerParams.toString()
                : "MRGSAppsFlyerParams:{ <empty> }";
    }

    @Override
    public boolean hasSettings() {
        // Always true, even when appsFlyerParams is null, because that case is reported through
        // getSettingsInfo and getRecommendations.
        return true;
    }

    @Override
    public String getRecommendations() {
        StringBuilder sb = new StringBuilder();

        if (appsFlyerParams == null) {
            sb.append("MRGSAnalytics: Module was added to the project, MRGSAppsFlyerParams is null. ")
                    .append("Maybe, did you forget to add settings for MRGSAnalytics module?")
                    .append("\n");
        }
        // Status hints are given only when the module is enabled and has parameters. Otherwise the
        // result is empty or holds only the missing-settings line.
        if (enabled) {
            MRGSAppsFlyerParams params = appsFlyerParams;
            if (params != null) {
                // Read once, so the checks below see one value of each field.
                String error = lastErrorMessage;
                // The start outcome counts as known once it succeeded or an error message exists.
                // Example: the module is started and not waiting for a user id, with no success
                // and no error yet, so one of the two outcome-unknown branches below chooses the
                // text.
                boolean resultKnown = startSucceeded || error != null;

                // The checks run in this order and at most one of them adds a hint: not started,
                // waiting for user id, outcome unknown, then error. A successful start with no
                // error adds nothing.
                if (!startCalled) {
                    sb.append("MRGSAnalytics: AppsFlyer is not started yet: ")
                            .append(waitsForTcf
                                    ? "it waits for consent from CMP, at most " + params.getWaitForTCF() + " s (waitForTCF)"
                                    : "it starts when the first activity of the app starts")
                            .append(". Call checkIntegration again after AppsFlyer starts.")
                            .append("\n");
                } else if (waitsForUserId) {
                    sb.append("MRGSAnalytics: AppsFlyer waits for the user id (waitForCustomerUserId) ")
                            .append("and doesn't send data. Authorize the user with MRGSUsers#setUserId(<USER_ID>).")
                            .append("\n");
                } else if (!resultKnown) {
                    if (startResultUnknown) {
                        sb.append("MRGSAnalytics: AppsFlyer start result is unknown yet: after ")
                                .append("waitForCustomerUserId AppsFlyer reports it with the next session. ")
                                .append("Send the app to background for longer than ")
                                .append("minTimeBetweenSessions (5 s by default) and call checkIntegration again.")
                                .append("\n");
                    } else {
                        sb.append("MRGSAnalytics: AppsFlyer start request hasn't completed yet. ")
                                .append("Call checkIntegration again later.")
                                .append("\n");
                    }
                } else if (error != null) {
                    // Reached when an error message is set.
                    // launchErrorCode picks the hint that follows.
                    sb.append("MRGSAnalytics: ").append(error).append(". ");
                    // Example: launchErrorCode 10 appends the session-interval hint and 11 the
                    // stopped hint. Any other code, such as 0, appends the devKey and network
                    // hint.
                    switch (launchErrorCode) {
                        case 10:
                            sb.append("AppsFlyer skipped the launch as too close to the previous one. ")
                                    .append("Send the app to background for longer than ")
                                    .append("minTimeBetweenSessions (5 s by default) and call checkIntegration again.");
                            break;
                        case 11:
                            sb.append("AppsFlyer is stopped with AppsFlyerLib.stop(true) and doesn't send data.");
                            break;
                        default:
                            sb.append("Check that devKey is correct and that the device has network access.");
                            break;
                    }
                    sb.append("\n");
                }
            }
        }
        return sb.toString();
    }
}
