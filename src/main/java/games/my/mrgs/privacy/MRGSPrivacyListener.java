package games.my.mrgs.privacy;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * Hears the privacy status change and, optionally, each finished step of the flow.
 */
@Keep
public interface MRGSPrivacyListener {

    void onStatusChanged(@NonNull MRGSPrivacyStatus status);

    default void onStepFinished(@NonNull MRGSPrivacyStep step, @NonNull MRGSPrivacyStepResult result) {
    }

    /**
     * Returning true holds the flow after this step until {@code resume} runs.
     */
    default boolean onStepFinishedWithPause(@NonNull MRGSPrivacyStep step, @NonNull MRGSPrivacyStepResult result, @NonNull Runnable resume) {
        return false;
    }
}
