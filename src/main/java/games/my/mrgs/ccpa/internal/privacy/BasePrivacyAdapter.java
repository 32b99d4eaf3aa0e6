/*
 * Shared base for CCPA privacy adapters: it keeps the Android context, writes verbose logs tagged
 * MRGSGDPR for each sharing call's outcome, and treats a library as present when the class named
 * by getLibraryName can be found by reflection.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.MRGSReflection;

public abstract class BasePrivacyAdapter implements PrivacyLibrary {

    protected static final String OPT_OUT = "1YY-";
    protected static final String OPT_IN = "1YN-";

    @NonNull
    protected final Context context;

    public BasePrivacyAdapter(@NonNull Context context) {
        this.context = context;
    }

    /**
     * @return fully qualified name of the SDK class used to detect the library
     */
    @NonNull
    public abstract String getLibraryName();

    public void logSuccessCall(boolean allow) {
        Log.v("MRGSGDPR", String.format("<OK> %s CCPA sharing for SDK - %s", allow ? "Enabled" : "Disabled", getLibraryName()));
    }

    public void logFailedCall(boolean allow, @NonNull Throwable throwable) {
        Log.v("MRGSGDPR", String.format("<ERROR> Failed to %s CCPA sharing for SDK - %s cause: \n %s", allow ? "Enabled" : "Disabled", getLibraryName(), throwable.getMessage()));
    }

    @Override
    public final boolean isLibraryExists() {
        // Final, so every adapter detects its SDK the same way and subclasses only supply the
        // class name.
        return MRGSReflection.classExists(getLibraryName());

    }
}
