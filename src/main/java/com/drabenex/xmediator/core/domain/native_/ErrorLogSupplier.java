/*
 * Builds error log messages from a stored Throwable, so the text is only produced when invoke
 * runs. The stored kind picks the formatter that turns the throwable into a message.
 * NativeViewInflater.inflateLayout creates kind 0 for a failed layout inflation. Kind 2 is
 * formatted here with an "error: " prefix. Every other kind hands the throwable unchanged to a
 * static formatter on another class.
 */
package com.drabenex.xmediator.core.domain.native_;

import app.text.TextFormatHelper;

import com.braviria.internal.T1;
import com.braviria.internal.V3;
import com.braviria.internal.X6;
import com.braviria.internal.c0_2;
import com.braviria.internal.d7_2;
import com.braviria.internal.y5_2;
import com.unity3d.ads.core.domain.adquality.AndroidInitializeAdQuality;
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.PackageManagerServiceDefault;
import com.weldedor.android.xmediator.core.domain.context.TopActivitiesLifecycleCallbacks;
import com.weldedor.android.xmediator.core.internal.AndroidConnectivitySource;
import com.weldedor.android.xmediator.core.internal.AdExpirationTracker;
import com.weldedor.android.xmediator.core.internal.BannerLifecycleErrorHandler;
import com.weldedor.android.xmediator.core.internal.ErrorMessageProvider;
import com.weldedor.android.xmediator.core.internal.MediationNamesStore;
import com.weldedor.android.xmediator.core.internal.MemorySampler;
import com.weldedor.android.xmediator.core.internal.NetworkStatusProvider;
import com.weldedor.android.xmediator.core.internal.ReadFailureHandler;
import com.weldedor.android.xmediator.core.internal.SafeDataStore;

import kotlin.jvm.functions.Function0;

public final class ErrorLogSupplier implements Function0 {
    // Selects which error message this supplier builds
    public final int kind;
    /**
     * Passed as-is to whichever formatter kind selects; nothing here checks it for null, so null
     * handling is left to each formatter.
     */
    public final Throwable error;

    public ErrorLogSupplier(int kind, Throwable error) {
        this.kind = kind;
        this.error = error;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 through 20 each map to exactly one formatter. Any other value, including
        // negatives and 21 or above, falls to the default branch, so a new kind needs its own case
        // placed before default.
        switch (kind) {
            case 0:
                return NativeViewInflater.inflateErrorMessage(error);
            case 1:
                return AndroidInitializeAdQuality.a(error);
            case 2:
                {
                    // Kind 2 gives TextFormatHelper.appendMessage a builder that already holds
                    // "error: ", and returns its result. NativeViewInflater.inflateErrorMessage
                    // uses the same helper with its own prefix.
                    StringBuilder builder = new StringBuilder("error: ");
                    return TextFormatHelper.appendMessage(error, builder);
                }
            case 3:
                return PackageManagerServiceDefault.describeError(error);
            case 4:
                return TopActivitiesLifecycleCallbacks.describeError(error);
            case 5:
                return AndroidConnectivitySource.describeError(error);
            // Kinds 5 and 6 call two different formatters on the same class, so the two numbers
            // are not interchangeable.
            case 6:
                return AndroidConnectivitySource.describeFailure(error);
            case 7:
                return AdExpirationTracker.describeError(error);
            case 8:
                return BannerLifecycleErrorHandler.describeError(error);
            case 9:
                return ErrorMessageProvider.describeError(error);
            case 10:
                return MediationNamesStore.describeError(error);
            case 11:
                return MemorySampler.describeError(error);
            case 12:
                return NetworkStatusProvider.describeError(error);
            case 13:
                return ReadFailureHandler.describeError(error);
            case 14:
                return SafeDataStore.describeError(error);
            // Kinds 14 and 15 likewise reach two different formatters on one class.
            case 15:
                return SafeDataStore.describeFailure(error);
            case 16:
                return T1.a(error);
            case 17:
                return V3.a(error);
            case 18:
                return X6.a(error);
            case 19:
                return c0_2.a(error);
            case 20:
                return d7_2.a(error);
            default:
                return y5_2.a(error);
        }
    }
}
