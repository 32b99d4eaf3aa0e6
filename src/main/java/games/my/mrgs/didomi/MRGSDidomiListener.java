package games.my.mrgs.didomi;

import androidx.annotation.NonNull;

/**
 * Told when the user's consent status is known (after ready when nothing is to be asked, or after
 * each change) and when initialization was skipped.
 */
public interface MRGSDidomiListener {
    void onReceiveConsentStatus();

    default void onInitializationSkipped(@NonNull MRGSDidomi.InitializationSkipReason reason) {
    }
}
