package games.my.mrgs.showcase.internal;

import app.torberel.TorbeRel;

/**
 * Integration check of the showcase: whether content was requested and shown.
 */
public final class CheckComplianceTask extends TorbeRel {
    public boolean requested;
    public boolean shown;

    private CheckComplianceTask() {
    }

    @Override
    public String getIntegrationResult() {
        return "MRGSShowcase{" +
                "\n\tisRequestContentCalled: " + requested +
                "\n\tisShowContentCalled: " + shown +
                "\n}";
    }
}
