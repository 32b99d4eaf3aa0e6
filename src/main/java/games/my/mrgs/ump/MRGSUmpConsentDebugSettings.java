package games.my.mrgs.ump;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Test mode for the consent form: the listed devices are treated as in the EEA.
 */
@Keep
public final class MRGSUmpConsentDebugSettings {
    private final boolean testMode;
    @NonNull
    private final List<String> testDeviceHashedIds;

    public MRGSUmpConsentDebugSettings(boolean testMode, @NonNull List<String> testDeviceHashedIds) {
        this.testMode = testMode;
        this.testDeviceHashedIds = new ArrayList<>(testDeviceHashedIds);
    }

    public boolean isTestMode() {
        return testMode;
    }

    @NonNull
    public List<String> getTestDeviceHashedIds() {
        return testDeviceHashedIds;
    }
}
