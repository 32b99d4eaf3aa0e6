/*
 * Shared base for per-SDK CCPA sharing switches. Subclasses supply only the SDK class name and the
 * allow and prevent calls. This class uses that same name both to check whether the SDK is present
 * and to label its verbose log lines under the MRGSGDPR tag.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.ReflectionUtils;

public abstract class BasePrivacy implements SharingPrivacy {
    public static final String OPT_IN = "1YN-";
    public static final String OPT_OUT = "1YY-";

    @NonNull
    protected final Context context;

    public BasePrivacy(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public final boolean isLibraryExists() {
        // The SDK counts as present when the class named by getLibraryName can be found at
        // runtime, so a missing SDK reports false instead of failing.
        return ReflectionUtils.classExists(getLibraryName());
    }

    public void logSuccessCall(boolean enable) {
        Log.v("MRGSGDPR", String.format("<OK> %s CCPA sharing for SDK - %s",
                enable ? "Enabled" : "Disabled",
                getLibraryName()));
    }

    public void logFailedCall(boolean enable, @NonNull Throwable e) {
        // Only the throwable's message is logged, not its stack trace, and that message can be
        // null.
        Log.v("MRGSGDPR", String.format("<ERROR> Failed to %s CCPA sharing for SDK - %s cause: \n %s",
                enable ? "Enabled" : "Disabled",
                getLibraryName(),
                e.getMessage()));
    }

    @NonNull
    public abstract String getLibraryName();
}
