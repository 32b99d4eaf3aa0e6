package games.my.mrgs.showcase.internal;

import androidx.annotation.NonNull;

import app.integration.TorbeRel;

/**
 * Integration check of the showcase: whether content was requested and shown.
 */
public final class CheckComplianceTask extends TorbeRel {
    public boolean requested;
    public boolean shown;

    private CheckComplianceTask() {
    }

    @NonNull
    @Override
    public String getError() {
        return "MRGSShowcase{" +
                "\n\tisRequestContentCalled: " + requested +
                "\n\tisShowContentCalled: " + shown +
                "\n}";
    }
}
