/*
 * Sets the Mintegral SDK's do-not-track status by reflection, so the SDK need not be on the
 * compile classpath. Each call first fetches the SDK instance from the static getMIntegralSDK
 * factory method. It then calls setDoNotTrackStatus with false to allow sharing or true to prevent
 * it. The presence check uses LIBRARY_CLASS, a different class from the factory, so a factory
 * lookup can still fail after detection succeeds; such errors are caught and logged.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.ReflectionUtils;

class MintegralPrivacy extends PrivacyLibrary {

    private static final String LIBRARY_CLASS = "com.mintegral.msdk.MIntegralSDK";
    private static final String MINTEGRAL_FACTORY_CLASS = "com.mintegral.msdk.out.MIntegralSDKFactory";

    public MintegralPrivacy(@NonNull Context context) {
        super(context);
    }

    @Override
    public void allowShareData() {
        try {
            Object sdkInstance = ReflectionUtils.invokeStatic(MINTEGRAL_FACTORY_CLASS, "getMIntegralSDK");
            ReflectionUtils.invokeMethodWithArgs(sdkInstance, "setDoNotTrackStatus", new Class<?>[] { boolean.class }, Boolean.FALSE);
            logSuccessCall(true);
        } catch (Throwable e) {
            logFailedCall(true, e);
        }
    }

    @Override
    public void preventShareData() {
        try {
            Object sdkInstance = ReflectionUtils.invokeStatic(MINTEGRAL_FACTORY_CLASS, "getMIntegralSDK");
            ReflectionUtils.invokeMethodWithArgs(sdkInstance, "setDoNotTrackStatus", new Class<?>[] { boolean.class }, Boolean.TRUE);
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
}
