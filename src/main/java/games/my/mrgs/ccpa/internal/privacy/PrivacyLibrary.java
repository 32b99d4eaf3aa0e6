/*
 * Base class for every per-SDK privacy adapter. Each subclass supplies its SDK's class name and
 * the allow and prevent calls. This class keeps the context and provides the shared presence check
 * and log lines. isLibraryExists is final and depends only on getLibraryName, so a subclass
 * controls its detection through that name alone.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.ReflectionUtils;

public abstract class PrivacyLibrary implements SharingPrivacy {

    protected static final String OPT_IN = "1YN-";
    protected static final String OPT_OUT = "1YY-";

    @NonNull
    protected final Context context;

    public PrivacyLibrary(Context context) {
        this.context = context;
    }

    public abstract void allowShareData();

    public abstract void preventShareData();

    @NonNull
    public abstract String getLibraryName();

    public final boolean isLibraryExists() {
        return ReflectionUtils.classExists(getLibraryName());
    }

    /**
     * Logs at verbose level under the MRGSGDPR tag, keeping only the exception message and not the
     * stack trace; allow picks Enabled or Disabled for the text.
     */
    public void logFailedCall(boolean allow, @NonNull Throwable e) {
        String action = allow ? "Enabled" : "Disabled";
        String sdkName = getLibraryName();
        String error = e.getMessage();
        Log.v("MRGSGDPR", "<ERROR> Failed to " + action + " CCPA sharing for SDK - " + sdkName +
                " cause: \n " + error);
    }

    public void logSuccessCall(boolean allow) {
        String action = allow ? "Enabled" : "Disabled";
        Log.v("MRGSGDPR", "<OK> " + action + " CCPA sharing for SDK - " + getLibraryName());
    }
}
