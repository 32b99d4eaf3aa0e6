package games.my.mrgs.privacy;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Error of the privacy flow: its code and, when known, the step that failed.
 */
@Keep
public abstract class MRGSPrivacyException extends Exception {

    protected MRGSPrivacyException(@NonNull String message) {
        super(message);
    }

    @NonNull
    public abstract MRGSPrivacyErrorCode getErrorCode();

    @Nullable
    public abstract MRGSPrivacyStep getStep();
}
