/*
 * Pushes privacy settings to the Moloco SDK by building a PrivacySettings object and passing it to
 * the static setPrivacy. Both calls send true as the first argument and the current COPPA age
 * result as the second. Only the third argument differs: false to allow sharing and true to
 * prevent it. The age flag is read from MRGSCOPPA on every call, so a changed age status applies
 * at the next call.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.moloco.sdk.publisher.privacy.MolocoPrivacy;

import games.my.mrgs.coppa.MRGSCOPPA;
import games.my.mrgs.coppa.MRGSCOPPAUserUnderage;

public class MolocoLibPrivacy extends PrivacyLibrary {

    private static final String LIBRARY_CLASS = "com.moloco.sdk.publisher.privacy.MolocoPrivacy";

    public MolocoLibPrivacy(@NonNull Context context) {
        super(context);
    }

    @Override
    public void allowShareData() {
        try {
            MolocoPrivacy.PrivacySettings privacySettings = new MolocoPrivacy.PrivacySettings(true, isAgeRestrictedUser(), false);
            MolocoPrivacy.setPrivacy(privacySettings);
            logSuccessCall(true);
        } catch (Throwable e) {
            logFailedCall(true, e);
        }
    }

    @Override
    public void preventShareData() {
        try {
            MolocoPrivacy.PrivacySettings privacySettings = new MolocoPrivacy.PrivacySettings(true, isAgeRestrictedUser(), true);
            MolocoPrivacy.setPrivacy(privacySettings);
            logSuccessCall(false);
        } catch (Throwable e) {
            logFailedCall(false, e);
        }
    }

    @NonNull
    @Override
    public String getLibraryName() {
        return LIBRARY_CLASS;
    }

    /**
     * Only an explicit TRUE counts as restricted; every other MRGSCOPPAUserUnderage value yields
     * false.
     */
    private boolean isAgeRestrictedUser() {
        MRGSCOPPA mrgs = MRGSCOPPA.getInstance();
        MRGSCOPPAUserUnderage underage = mrgs.isUnderage(context);
        return (underage == MRGSCOPPAUserUnderage.TRUE);
    }
}
