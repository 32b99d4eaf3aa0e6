/*
 * Integration check with three flags that start false. The impression forwarder, the loaded-ad
 * handler and the remote config handler each set one of them to true. getIntegrationResult prints
 * the flags, with isEnabled fixed at true.
 */
package games.my.mrgs.ironsource.internal;

import androidx.annotation.NonNull;

import app.torberel.TorbeRel;

public final class IronSourceState extends TorbeRel {

    public boolean impressionReceived = false;
    public boolean loadedAdReceived = false;
    public boolean segmentsReportingEnabled = false;

    private IronSourceState() { }

    @NonNull
    @Override
    public final String getIntegrationResult() {
        return "MRGSIronSource{" +
                "\n\t" + "isEnabled: " + true +
                "\n\t" + "isImpressionReceived: " + impressionReceived +
                "\n\t" + "isLoadedAdReceived: " + loadedAdReceived +
                "\n\t" + "isSegmentsReportingEnabled: " + segmentsReportingEnabled +
                "\n}";
    }
}
