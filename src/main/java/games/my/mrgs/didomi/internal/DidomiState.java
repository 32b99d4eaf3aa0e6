/*
 * Tracks a public initialization flag and reports it in a multi-line summary where enabled is
 * always true.
 */
package games.my.mrgs.didomi.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.torberel.TorbeRel;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class DidomiState extends TorbeRel {
    /**
     * Starts false and is read fresh on each summary call.
     */
    public boolean isInitialized = false;

    private DidomiState() {
    }

    @Override
    @NonNull
    public String getIntegrationResult() {
        return "MRGSDidomi{" +
                "\n\tisEnabled: " + true +
                "\n\tisInitialized: " + isInitialized +
                "\n}";
    }
}
