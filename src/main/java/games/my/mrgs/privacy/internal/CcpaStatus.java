/*
 * Immutable snapshot of CCPA status that records whether the rules apply, whether data sharing is
 * allowed and whether the button should be shown. A toString prints all three flags.
 */
package games.my.mrgs.privacy.internal;

import games.my.mrgs.privacy.MRGSPrivacyStatus;

public final class CcpaStatus implements MRGSPrivacyStatus.Ccpa {

    public final boolean applicable;
    public final boolean sharingAllowed;
    public final boolean showButton;

    public CcpaStatus(boolean applicable, boolean sharingAllowed, boolean showButton) {
        this.applicable = applicable;
        this.sharingAllowed = sharingAllowed;
        this.showButton = showButton;
    }

    @Override
    public final boolean isApplicable() {
        return this.applicable;
    }

    @Override
    public final boolean isSharingAllowed() {
        return this.sharingAllowed;
    }

    @Override
    public final boolean shouldShowButton() {
        return this.showButton;
    }

    @Override
    public final String toString() {
        // Example output for applicable, sharing not allowed and button shown:
        // Ccpa{isApplicable=true, isSharingAllowed=false, shouldShowButton=true}.
        StringBuilder builder = new StringBuilder("Ccpa{isApplicable=");
        builder.append(applicable).append(", isSharingAllowed=");
        builder.append(sharingAllowed).append(", shouldShowButton=");
        builder.append(showButton).append('}');
        return builder.toString();
    }
}
