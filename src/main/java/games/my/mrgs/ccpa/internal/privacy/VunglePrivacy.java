/*
 * Passes the CCPA sharing choice to the Vungle SDK and records each outcome through the base
 * class's success and failure logs.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.vungle.warren.Vungle;

class VunglePrivacy extends BasePrivacy {
    /**
     * Fully qualified Vungle class name, which the base class looks up reflectively, so callers
     * can test isLibraryExists before invoking Vungle.
     */
    private static final String LIBRARY_CLASS = "com.vungle.warren.Vungle";

    public VunglePrivacy(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public void allowShareData() {
        try {
            Vungle.updateCCPAStatus(Vungle.Consent.OPTED_IN);
            logSuccessCall(true);
        } catch (Throwable e) {
            logFailedCall(true, e);
        }
    }

    @Override
    public void preventShareData() {
        try {
            Vungle.updateCCPAStatus(Vungle.Consent.OPTED_OUT);
            logSuccessCall(false);
        } catch (Throwable e) {
            logFailedCall(false, e);
        }
    }

    @Override
    @NonNull
    public String getLibraryName() {
        return LIBRARY_CLASS;
    }
}
