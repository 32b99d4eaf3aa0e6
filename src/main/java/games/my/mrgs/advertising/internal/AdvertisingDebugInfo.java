package games.my.mrgs.advertising.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import integration.TorbeRel;

/**
 * The class is a container for debugging information about the mrgs advertising, e.g. whether load
 * and show methods were called or not
 * <p>
 * Only for debugging and not for client code
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class AdvertisingDebugInfo extends TorbeRel {
    public boolean loadCalled;
    public boolean showCalled;

    private AdvertisingDebugInfo(){}

    @Override
    @NonNull
    public final String getName() {
        return new StringBuilder()
                .append("MRGSAdvertising{")
                .append("\n").append("\t").append("isEnabled: ").append(true)
                .append("\n").append("\t").append("isLoadContentCalled: ").append(loadCalled)
                .append("\n").append("\t").append("isShowContentCalled: ").append(showCalled)
                .append("\n").append("}")
                .toString();
    }

    @Override
    @NonNull
    public final String getWarnings() {
        String warnings = "";

        if (showCalled && !loadCalled) {
            warnings = "Only show advertising method call detected. You should call load " +
                    "advertising method before show advertising method.\n";
        }

        if (loadCalled && !showCalled) {
            warnings = warnings + "Only load advertising method call was detected. You should " +
                    "call show method to display mrgs advertising.\n";
        }

        return warnings;
    }
}
