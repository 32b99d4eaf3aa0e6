/*
 * Reports CCPA consent to the Vungle SDK by reflection. Each call looks up the nested Consent
 * enum, picks the OPTED_IN or OPTED_OUT constant by name, and passes it to the static
 * updateCCPAStatus method. Any failure, from a missing class or constant to an error inside the
 * SDK, is caught and logged with the direction of the change.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.ReflectionUtils;

class VunglePrivacyV6 extends PrivacyLibrary {

    private static final String LIBRARY_CLASS = "com.vungle.warren.Vungle";
    private static final String CONSENT_ENUM = "com.vungle.warren.Vungle$Consent";

    public VunglePrivacyV6(@NonNull Context context) {
        super(context);
    }

    @Override
    public void allowShareData() {
        try {
            Object arg = getOptInSaleEnum();
            // The enum class is loaded again here as the parameter type; when the lookup above
            // succeeded, this resolves the same class.
            ReflectionUtils.invokeStaticVoid(LIBRARY_CLASS, "updateCCPAStatus", new Class<?>[] { Class.forName(CONSENT_ENUM) } , arg);
            logSuccessCall(true);
        } catch (Throwable e) {
            logFailedCall(true, e);
        }
    }

    @Override
    public void preventShareData() {
        try {
            Object arg = getOptOutSaleEnum();
            ReflectionUtils.invokeStaticVoid(LIBRARY_CLASS, "updateCCPAStatus", new Class<?>[] { Class.forName(CONSENT_ENUM) } , arg);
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

    private Object getOptOutSaleEnum() throws ClassNotFoundException {
        // Enum.valueOf throws IllegalArgumentException when no constant has this name, which ends
        // in the caller's failure log.
        return Enum.valueOf((Class) Class.forName(CONSENT_ENUM), "OPTED_OUT");
    }

    private Object getOptInSaleEnum() throws ClassNotFoundException {
        return Enum.valueOf((Class) Class.forName(CONSENT_ENUM), "OPTED_IN");
    }
}
