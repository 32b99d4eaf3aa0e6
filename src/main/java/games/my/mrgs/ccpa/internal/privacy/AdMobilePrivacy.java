package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

/**
 * Writes the US privacy string into the default shared preferences, where IAB readers look, rather than calling an SDK
 * method; the stored value is all this class sets.
 */
class AdMobilePrivacy extends BasePrivacy {
    private static final String LIBRARY_CLASS = "com.google.android.gms.ads.AdRequest";

    public AdMobilePrivacy(@NonNull Context context) {
        super(context);
    }

    @Override
    public void allowShareData() {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // "1YN-" is written for allow and "1YY-" for prevent; only the third character
            // differs, and apply() saves asynchronously.
            editor.putString("IABUSPrivacy_String", "1YN-").apply();
            logSuccessCall(true);
        } catch (Throwable e) {
            // Any Throwable is logged and swallowed, so a missing or broken SDK never reaches the
            // caller.
            logFailedCall(true, e);
        }
    }

    @Override
    public void preventShareData() {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString("IABUSPrivacy_String", "1YY-").apply();
            logSuccessCall(false);
        } catch (Throwable e) {
            logFailedCall(false, e);
        }
    }

    @Override
    public @NonNull
    String getLibraryName() {
        return LIBRARY_CLASS;
    }
}
