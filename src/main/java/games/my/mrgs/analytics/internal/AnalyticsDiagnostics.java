/*
 * Holds the analytics module's status flags and its AppsFlyer parameters, and renders them as the
 * three diagnostic texts that TorbeRel subclasses override. getName lists the five flags.
 * getRecommendations dumps the parameters. getWarnings complains only when no parameters were set.
 */
package games.my.mrgs.analytics.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.analytics.MRGSAppsFlyerParams;

import integration.TorbeRel;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class AnalyticsDiagnostics extends TorbeRel {

    /**
     * Public flags that outside code writes directly; they appear only in getName and never affect
     * the warning or recommendation text.
     */
    public boolean isInitialized;
    public boolean isStartCalled;
    public boolean isForwardPaymentsEnabled;
    public boolean isForwardMetricsEnabled;
    public boolean isEnabled;
    @Nullable
    public MRGSAppsFlyerParams appsFlyerParams;

    /**
     * Because the constructor is private, only code inside this class can create an instance.
     */
    private AnalyticsDiagnostics() {}

    @NonNull
    @Override
    public String getRecommendations() {
        return appsFlyerParams != null ? appsFlyerParams.toString() : "MRGSAppsFlyerParams:{ <empty> }";
    }

    @NonNull
    @Override
    public String getWarnings() {
        // Returns an empty string rather than null when parameters exist, so callers can append
        // warnings from several modules without checks.
        return appsFlyerParams == null
                ? "MRGSAnalytics: Module was added to the project," +
                " MRGSAppsFlyerParams is null. Maybe, did you forget to add settings for MRGSAnalytics module?\n"
                : "";
    }

    @NonNull
    @Override
    public String getName() {
        return "MRGSAnalytics{" +
                "\n\tisEnabled: " + isEnabled +
                "\n\tisInitialized:: " + isInitialized +
                "\n\tisStartCalled: " + isStartCalled +
                "\n\tisForwardPaymentsEnabled: " + isForwardPaymentsEnabled +
                "\n\tisForwardMetricsEnabled: " + isForwardMetricsEnabled +
                "\n}";
    }
}
