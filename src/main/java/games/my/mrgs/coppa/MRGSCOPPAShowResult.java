package games.my.mrgs.coppa;

import androidx.annotation.NonNull;

public interface MRGSCOPPAShowResult {

    int getCode();

    @NonNull
    String getDescription();

    @NonNull
    Reason getResultReason();

    /**
     * ResultHandler transports a Reason by ordinal, so reordering these constants changes how
     * stored or sent values decode; append new ones at the end.
     */
    enum Reason {
        /**
         * COPPA flow has not performed.
         */
        UNKNOWN(0, "Unknown"),

        /**
         * User has said they are overaged.
         */
        USER_OVERAGED(1, "UserIsOveraged"),

        /**
         * User has agreed by coppa dialog.
         */
        AGREEMENT_ACCEPTED(2, "AgreementAccepted"),

        /**
         * User policy is up to date, so COPPA will not be started.
         */
        NO_AGREEMENT_UPDATES(3, "NoAgreementUpdates"),

        /**
         * User is outside the scope of COPPA.
         */
        OUTSIDE_SCOPE_COPPA(4, "OutsideTheScopeOfCOPPA");

        public final int code;

        @NonNull
        public final String description;

        Reason(int code, @NonNull String description) {
            this.code = code;
            this.description = description;
        }
    }
}
