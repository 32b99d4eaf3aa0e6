package games.my.mrgs.gdpr;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * How showing the agreement ended, and the agreement accepted, if any.
 */
public interface MRGSGDRPShowResult {

    @NonNull
    Reason getReason();

    @Nullable
    MRGSGDPRAcceptedAgreement getAcceptedAgreement();

    enum Reason {
        /** The user is not under the regulation, so nothing was shown. */
        NOT_COMPLIANT,
        /** The accepted agreement is current, so nothing was shown. */
        NO_AGREEMENT_UPDATES,
        /** The user accepted the agreement shown. */
        AGREEMENT_ACCEPTED
    }
}
