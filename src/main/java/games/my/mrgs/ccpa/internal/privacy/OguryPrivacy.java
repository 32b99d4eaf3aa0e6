/*
 * Records the choice by writing a US privacy string into the app's default shared preferences
 * under IABUSPrivacy_String. It never calls into the Ogury SDK, and the Ogury class name serves
 * only as the reported library name.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

public class OguryPrivacy extends BasePrivacy {

    private static final String LIBRARY_CLASS = "com.ogury.sdk.Ogury";

    public OguryPrivacy(@NonNull Context context) {
        super(context);
    }

    @Override
    public void allowShareData() {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so this method returns before the value is persisted. preventShareData
            // writes "1YY-" under the same key and replaces this value.
            editor.putString("IABUSPrivacy_String", "1YN-").apply();
            logSuccessCall(true);
        } catch (Throwable e) {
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
