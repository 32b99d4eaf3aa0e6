/*
 * Supplies a fixed integration report that always states enabled and not initialized, whatever the
 * actual state.
 */
package games.my.mrgs.ump.internal;

import app.torberel.TorbeRel;

public final class UmpIntegrationInfo extends TorbeRel {

    private UmpIntegrationInfo() {
    }

    @Override
    public String getIntegrationResult() {
        return "MRGSUmp{\n" +
                "\tisEnabled: true\n" +
                "\tisInitialized: false\n" +
                "}";
    }
}
