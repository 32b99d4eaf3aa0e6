package games.my.mrgs.ump;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import games.my.mrgs.MRGSError;

/**
 * Only onConsentStatusReceived must be implemented. The other callbacks do nothing unless
 * overridden.
 */
@Keep
public interface MRGSUmpListener {

    /**
     * Called when consent status has been received
     */
    void onConsentStatusReceived();

    /**
     * Called when there some problem with SDK initialization or consent acquiring
     *
     * @param mrgsError Error object
     */
    default void onError(@NonNull MRGSError mrgsError) {
    }

    /**
     * Called when initialization is skipped
     *
     * @param reason Reason why initialization is skipped
     */
    default void onInitializationSkipped(@NonNull MRGSUmp.InitializationSkipReason reason) {
    }

    /**
     * Called when initialization is completed
     */
    default void onReady() {
    }
}
