package app.ccpa;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;

import app.activity.ActivityHelper;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.ccpa.internal.privacy.PrivacyMediator;
import games.my.mrgs.ccpa.internal.privacy.SharingPrivacy;
import games.my.mrgs.gdpr.MRGSGDPR;
import games.my.mrgs.gdpr.internal.GDPR;

import util.SharedPreferencesWrapper;

/**
 * Keeps the CCPA opt-out status in the "mrgsccpa" preferences and pushes it to every registered
 * sharing privacy.
 */
public final class CcpaPrivacyManager extends ActivityHelper {

    public volatile boolean fetchingCountry = false;

    @NonNull
    public final PrefsProvider prefs;

    @NonNull
    public final PrivacyMediator privacyMediator;

    public CcpaPrivacyManager(@NonNull Context context) {
        prefs = new PrefsProvider(context);
        privacyMediator = new PrivacyMediator(context);
        // Any stored status takes effect as soon as the manager is built.
        applyCcpaSettings(context);
    }

    @Override
    public int getStatus() {
        return prefs.prefs().getInt("ccpa_user_preference", 0);
    }

    @Override
    public boolean isActive() {
        return prefs.prefs().getBoolean("is_under_ccpa", false);
    }

    @Override
    public void setStatus(int status) {
        // Anything outside 0..1 is stored as 0; for example setStatus(2) saves 0.
        if (status < 0 || status >  1) {
            status = 0;
        }
        SharedPreferences.Editor editor = prefs.prefs().edit();
        SharedPreferencesWrapper.EditorWrapper editorWrapper = (SharedPreferencesWrapper.EditorWrapper) editor;
        editorWrapper.putInt("ccpa_user_preference", status);
        editorWrapper.apply();
    }

    public void fetchCountry(@NonNull Context context, @NonNull String projectId) {
        // No lookup is started while the user is already under CCPA or a fetch is in progress.
        if (isActive() || fetchingCountry) {
            Log.d("MRGSGDPR", "Skip fetch a country cause: User already under CCPA");
            return;
        }

        fetchingCountry = true;
        ((GDPR) MRGSGDPR.getInstance()).checkCompliance(context, projectId, compliance -> {
            fetchingCountry = false;
            // A failed request leaves the stored flag as it was.
            if (compliance != null) {
                SharedPreferences.Editor editor = prefs.prefs().edit();
                editor.putBoolean("is_under_ccpa", compliance.isUnderCCPA());
                editor.apply();
            }
        });
    }

    public void applyCcpaSettings(@NonNull Context context) {
        // Status 1 turns data sharing off for every external SDK; any other value can only turn it
        // back on.
        final boolean disableExternalSDKs = getStatus() == 1;
        if (disableExternalSDKs) {
            Log.d("MRGSGDPR","Disabling all external SDKs CCPA settings");
            SharedPreferencesWrapper.EditorWrapper editorWrapper = (SharedPreferencesWrapper.EditorWrapper) prefs.prefs().edit();
            // This flag records the disable, so the re-enable branch runs only after an earlier
            // disable.
            editorWrapper.editor.putBoolean("has_disabled_external_sdks", true);
            editorWrapper.apply();
            MRGSLog.function();
            // IAB US Privacy string in the default preferences: "1YY-" means notice given and the
            // user opted out, while "1YN-" means notice given and no opt-out.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("IABUSPrivacy_String", "1YY-")
                    .apply();
            for (SharingPrivacy sharingPrivacy : privacyMediator.sharingPrivacies) {
                sharingPrivacy.preventShareData();
            }
        } else if (prefs.prefs().getBoolean("has_disabled_external_sdks", false)) {
            Log.d("MRGSGDPR","Enabling all external SDKs CCPA settings");
            SharedPreferencesWrapper.EditorWrapper editorWrapper = (SharedPreferencesWrapper.EditorWrapper) prefs.prefs().edit();
            editorWrapper.editor.putBoolean("has_disabled_external_sdks", false);
            editorWrapper.apply();
            MRGSLog.function();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("IABUSPrivacy_String", "1YN-")
                    .apply();
            for (SharingPrivacy sharingPrivacy : privacyMediator.sharingPrivacies) {
                sharingPrivacy.allowShareData();
            }
        }
    }
}
