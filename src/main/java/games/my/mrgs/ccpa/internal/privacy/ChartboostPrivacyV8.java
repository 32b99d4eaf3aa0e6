/*
 * Tells the Chartboost SDK whether the user allows the sale of their data, finding every SDK class
 * by name at run time so the SDK is not needed at compile time. Each public call picks a consent
 * enum constant by name and wraps it in a CCPA object through its one-argument constructor. It
 * then passes that object, with the context, to the static addDataUseConsent method. Any failure,
 * including a missing class, is caught and logged rather than thrown.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;

import java.lang.reflect.Constructor;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.ClassCache;
import games.my.mrgs.internal.ReflectionUtils;

class ChartboostPrivacyV8 extends PrivacyLibrary {

    /**
     * Also the name checked by isLibraryExists, so the SDK counts as present only when this class
     * can be loaded.
     */
    private static final String LIBRARY_CLASS = "com.chartboost.sdk.Chartboost";
    private static final String DATA_USE_CONSENT_CLASS = "com.chartboost.sdk.Privacy.model.DataUseConsent";
    private static final String CCPA_CLASS = "com.chartboost.sdk.Privacy.model.CCPA";
    /**
     * The $ form is the binary name of a nested type, which Class.forName requires.
     */
    private static final String CONSENT_ENUM = "com.chartboost.sdk.Privacy.model.CCPA$CCPA_CONSENT";

    public ChartboostPrivacyV8(@NonNull Context context) {
        super(context);
    }

    @Override
    public void allowShareData() {
        try {
            // Class.forName throws here if the SDK is absent, and the catch below turns that into
            // a failure log.
            Class<?>[] parameterTypes = new Class[] { Context.class, Class.forName(DATA_USE_CONSENT_CLASS) };
            Object setting = getOptInSaleEnum();
            Object dataUseInstance = getDataUseConsentObject(setting);
            Object[] parameterValues = new Object[] { context, dataUseInstance };
            ReflectionUtils.invokeStaticVoid(LIBRARY_CLASS, "addDataUseConsent", parameterTypes, parameterValues);
            logSuccessCall(true);
        } catch (Throwable e) {
            logFailedCall(true, e);
        }
    }

    @Override
    public void preventShareData() {
        try {
            Class<?>[] parameterTypes = new Class[] { Context.class, Class.forName(DATA_USE_CONSENT_CLASS) };
            Object setting = getOptOutSaleEnum();
            Object dataUseInstance = getDataUseConsentObject(setting);
            Object[] parameterValues = new Object[] { context, dataUseInstance };
            ReflectionUtils.invokeStaticVoid(LIBRARY_CLASS, "addDataUseConsent", parameterTypes, parameterValues);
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
     * Finds the public constructor of the CCPA class that takes the consent enum and calls it.
     * Class.forName runs outside the try, so a missing enum class propagates to the caller.
     * Constructor errors are logged, then rethrown as RuntimeException when
     * ReflectionUtils.throwOnError is set, or else end in a null return.
     */
    private Object getDataUseConsentObject(Object ccpaSaleStatus) throws ClassNotFoundException {
        Class<?>[] ctorTypes = new Class[] { Class.forName(CONSENT_ENUM) };
        Object[] ctorValues = new Object[] { ccpaSaleStatus };
        try {
            Class<?> ccpaClass = ClassCache.loadClass(CCPA_CLASS);
            Constructor<?> ctor = ccpaClass.getConstructor(ctorTypes);
            return ctor.newInstance(ctorValues);
        } catch (Exception e) {
           MRGSLog.error("[REFLECTION] Fail to create instance of class " + CCPA_CLASS + " via reflection", e);
            if (ReflectionUtils.throwOnError) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    private Object getOptOutSaleEnum() throws ClassNotFoundException {
        // The raw Class cast lets Enum.valueOf compile for a class known only at run time; it
        // throws IllegalArgumentException if there is no constant named OPT_OUT_SALE.
        return Enum.valueOf((Class) Class.forName(CONSENT_ENUM), "OPT_OUT_SALE");
    }

    private Object getOptInSaleEnum() throws ClassNotFoundException {
        return Enum.valueOf((Class) Class.forName(CONSENT_ENUM), "OPT_IN_SALE");
    }
}
