/*
 * Holds the analytics module's state flags and AppsFlyer settings, and renders them as error,
 * warning and info text for TorbeRel reporting. MRGSAnalyticsModule fills the fields during
 * configure and onStart.
 */
package games.my.mrgs.analytics.internal;

import androidx.annotation.NonNull;

import app.integration.TorbeRel;

import games.my.mrgs.analytics.MRGSAppsFlyerParams;

public final class MRGSAnalyticsDebugInfo extends TorbeRel {

    /**
     * Set to the result of configure.
     */
    public boolean enabled;
    public boolean startCalled;
    public boolean initialized;
    /**
     * Null when neither plugin params nor an enabled XML AppsFlyer block were given; getWarning
     * and getInfo both branch on it.
     */
    public MRGSAppsFlyerParams appsFlyerParams;
    public boolean forwardPaymentsEnabled;
    public boolean forwardMetricsEnabled;

    /**
     * Private: instances come from TorbeRelState.getCheck.
     */
    private MRGSAnalyticsDebugInfo() {}

    @NonNull
    @Override
    public final String getError() {
        return "MRGSAnalytics{\n"
                + "\tisEnabled: " + enabled + "\n"
                + "\tisInitialized:: " + initialized + "\n"
                + "\tisStartCalled: " + startCalled + "\n"
                + "\tisForwardPaymentsEnabled: " + forwardPaymentsEnabled + "\n"
                + "\tisForwardMetricsEnabled: " + forwardMetricsEnabled + "\n"
                + '}';
    }

    @NonNull
    @Override
    public final String getWarning() {
        // Stays empty when params are present, so a configured module produces no warning.
        String infoMsg = "";
        if (appsFlyerParams == null) {
            infoMsg = "MRGSAnalytics: Module was added to the project, MRGSAppsFlyerParams is null. Maybe, did you forget"
                    + " to add settings for MRGSAnalytics module?\n";
        }

        return infoMsg;
    }

    @NonNull
    @Override
    public final String getInfo() {
        return appsFlyerParams != null ? appsFlyerParams.toString() : "MRGSAppsFlyerParams:{ <empty> }";
    }
}
