package games.my.mrgs.privacy;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Outcome of {@link MRGSPrivacy#start}: its kind, the step that ended it, the error of a failed
 * flow and the privacy status at the end.
 */
@Keep
public interface MRGSPrivacyResult {

    @NonNull
    MRGSPrivacyResultKind getKind();

    @Nullable
    MRGSPrivacyStep getStep();

    @Nullable
    MRGSPrivacyException getException();

    @Nullable
    MRGSPrivacyStatus getStatus();
}
