/*
 * Connects a consent SDK to the app's native layer. String actions arrive through process and go
 * to methods that check consent or open consent screens. Results go back as JSON through
 * PlatformExtension.nativeResponse under "receive_consent_status". Each public query first runs a
 * lazy setup that needs the activity captured in onActivityCreated. When that activity disallows
 * ads or personalization, setup skips the SDK and the queries return fixed values. Otherwise setup
 * registers listeners, initializes MRGSDidomi with the app key and notice id, and applies the
 * stored Firebase consent flag.
 */
package com.sellevan.common;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.DRATATIA.Log;
import com.jalsatix.Activity;
import com.jalsatix.PlatformExtension;

import games.my.mrgs.didomi.MRGSDidomi;
import games.my.mrgs.didomi.MRGSDidomiListener;

import io.didomi.sdk.DidomiInitializeParameters;
import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.events.ReadyEvent;

import java.util.Set;

import org.json.JSONObject;

public class DidomiPlatformExtension extends PlatformExtension implements MRGSDidomiListener {
    private static final String TAG = "didomi";
    /**
     * Set by onActivityCreated and cleared by onActivityDestroyed; before the first activity
     * arrives, setup cannot run, so every query answers false.
     */
    private GPActivity m_activity = null;
    private boolean m_setup_completed = false;
    private String m_app_key;
    private String m_notice_id;
    /**
     * Decided once by the first completed setup and not recomputed later; each query and display
     * method checks it before touching MRGSDidomi.
     */
    private boolean m_TCF_restricted;
    /**
     * Becomes true once the SDK has reported a consent status; showNotice uses it to re-send that
     * status instead of opening the notice again.
     */
    private boolean m_consent_received = false;
    /**
     * Held here so that a value set before setup is applied during setup; starts as true.
     */
    private boolean m_firebase_consent = true;

    public DidomiPlatformExtension(String app_key, String notice_id)
    {
        m_app_key = app_key;
        m_notice_id = notice_id;
    }

    @Override
    public void onReceiveConsentStatus() {
        try
        {
            // Runs as the MRGSDidomiListener callback; each has-accepted call below re-enters
            // setup, which returns at once because setup already completed, and a JSON error is
            // only logged, so no response is sent.
            m_consent_received = true;
            JSONObject result = new JSONObject();
            result.put("consent_required", isConsentRequired());
            result.put("accepted_agreement", hasAcceptedAgreement());
            result.put("accepted_ads", hasAcceptedAdvertising());
            result.put("accepted_personalized_ads", hasAcceptedPersonalizedAdvertising());
            PlatformExtension.nativeResponse("receive_consent_status", result.toString());
        }
        catch( Exception e )
        {
            Log.w(TAG, "onReceiveConsentStatus: " + e.getMessage());
        }
    }

    public boolean setup() {
        Log.i(TAG, "setup func");
        Log.i(TAG, "m_setup_completed =  " + m_setup_completed + " m_activity = " + (m_activity == null ? "null" : "m_activity"));
        // After one completed run this returns true without initializing again; with no activity
        // it returns the current flag, which makes callers fall back to false.
        if (m_setup_completed || m_activity == null)
        {
            return m_setup_completed;
        }
        Log.i(TAG, "setup started");

        // Either flag being false is enough; for example, ads allowed but personalization
        // disallowed still counts as restricted.
        boolean restricted = !m_activity.getAdAllowed() || !m_activity.getPersonalizationAllowed();
        m_TCF_restricted = restricted;

        // restricted
        if (restricted) {
            Log.i(TAG, "setup restricted from AG");
            m_setup_completed = true;
            // The SDK is never initialized on this path, so Firebase consent is set to false for
            // both ads and analytics right away.
            updateFirebaseConsentFromAG();
            return m_setup_completed;
        }

        // not restricted
        Log.d(TAG, "setup");
        // Listeners are registered before MRGSDidomi.setup so the ready event can trigger the
        // vendor-based Firebase consent update.
        MRGSDidomi.getInstance().setOnDidomiListener(this);
        MRGSDidomi.getInstance().addEventListener(new EventListener() {
            @Override
            public void consentChanged(@NonNull ConsentChangedEvent consentChangedEvent) {
                Log.i(TAG, "consent changed");
            }
            @Override
            public void ready(@NonNull ReadyEvent readyEvent) {
                Log.i(TAG, "ready");
                updateFirebaseConsentFromMRGSDidomi();
            }
        });

        MRGSDidomi.getInstance().setup(m_activity.getApplicationContext(), new DidomiInitializeParameters(m_app_key, null, null, null,false, null, m_notice_id));
        Log.i(TAG, "setup with firebase consent = " + m_firebase_consent);
        // Applies any value given to enableFirebaseConsentSetting before setup ran.
        MRGSDidomi.getInstance().enableFirebaseConsentSetting(m_firebase_consent);
        m_setup_completed = true;

        return m_setup_completed;
    }

    public boolean isConsentRequired() {
        if( !setup() )
        {
            return false;
        }

        if (m_TCF_restricted) {
            Log.i(TAG, "isConsentRequired blocked by MRGSAgeGate");
            return false;
        }

        return MRGSDidomi.getInstance().isConsentRequired();
    }

    public boolean hasAcceptedAdvertising() {
        if( !setup() )
        {
            return false;
        }

        if (m_TCF_restricted) {
            Log.i(TAG, "hasAcceptedAdvertising blocked by MRGSAgeGate");
            return false;
        }

        return MRGSDidomi.getInstance().hasAcceptedAdvertising();
    }

    public boolean hasAcceptedAgreement()
    {
        if( !setup() ) {
            return false;
        }

        if (m_TCF_restricted) {
            Log.i(TAG, "hasAcceptedAgreement blocked by MRGSAgeGate");
            return false;
        }

        return MRGSDidomi.getInstance().hasAcceptedAgreement();
    }

    public boolean hasAcceptedPersonalizedAdvertising() {
        if (!setup()) {
            return false;
        }

        if (m_TCF_restricted) {
            Log.i(TAG, "hasAcceptedPersonalizedAdvertising blocked by MRGSAgeGate");
            return false;
        }

        return MRGSDidomi.getInstance().hasAcceptedPersonalizedAdvertising();
    }

    public boolean shouldUserStatusBeCollected() {
        if( !setup() )
        {
            return false;
        }

        if (m_TCF_restricted) {
            Log.i(TAG, "shouldUserStatusBeCollected blocked by MRGSAgeGate");
            return false;
        }

        return MRGSDidomi.getInstance().shouldUserStatusBeCollected();
    }

    public boolean showNotice() {
        if( !setup() ) {
            Log.i(TAG, "showNotice skip");
            return false;
        }

        Log.i(TAG, "showNotice start");
        if (m_TCF_restricted) {
            Log.i(TAG, "showNotice blocked by MRGSAgeGate");
            // No notice is shown; a fixed status is sent instead and the call still reports
            // success.
            AGFakeReceiveConsentStatus();
            return true;
        }

        // When a status was already received and the SDK says it need not be collected again, the
        // last answers are re-sent rather than opening the notice.
        if( m_consent_received && !shouldUserStatusBeCollected())
        {
            onReceiveConsentStatus();
            return true;
        }

        // The notice is posted to the UI thread and true is returned at once; the outcome arrives
        // later through onReceiveConsentStatus.
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MRGSDidomi.getInstance().showNotice(m_activity);
            }
        });
        return true;
    }

    public boolean showPreferences()
    {
        if( !setup() )
            return false;

        if (m_TCF_restricted) {
            Log.i(TAG, "showPreferences blocked by MRGSAgeGate");
            // Reports success without showing anything or sending a response.
            return true;
        }

        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MRGSDidomi.getInstance().showPreferences(m_activity);
            }
        });
        return true;
    }

    public void enableFirebaseConsentSetting( boolean enabled )
    {
        // Always stored; pushed to the SDK at once only if setup completed, otherwise setup
        // applies it later.
        m_firebase_consent = enabled;
        if( m_setup_completed )
            MRGSDidomi.getInstance().enableFirebaseConsentSetting(m_firebase_consent);
    }

    /**
     * Sends a fixed status for the restricted path: consent required, agreement accepted,
     * personalized ads refused, and video ads disabled only when the activity disallows ads.
     */
    private void AGFakeReceiveConsentStatus() {
        try
        {
            JSONObject result = new JSONObject();
            result.put("disable_video_ad", !m_activity.getAdAllowed());
            result.put("consent_required", true);
            result.put("accepted_agreement", true);
            result.put("accepted_personalized_ads", false);
            PlatformExtension.nativeResponse("receive_consent_status", result.toString());
        }
        catch( Exception e )
        {
            Log.w(TAG, "onReceiveConsentStatus: " + e.getMessage());
        }
    }

    private void updateFirebaseConsentFromAG()
    {
        Log.i(TAG, "update firebase consent from AG restricted");

        m_activity.updateFirebaseConsentByGoogle(false, false);
    }

    private void updateFirebaseConsentFromMRGSDidomi()
    {
        // check the user's vendor consent status
        Set<String> enabledVendors = MRGSDidomi.getInstance().getUserStatus().getVendors().getGlobal().getEnabled();
        // Each consent is true only if its vendor id is among the globally enabled vendors; this
        // runs only from the SDK's ready event.
        boolean analyticsConsent = enabledVendors.contains("c:googleana-4TXnJigR");
        boolean adsConsent = enabledVendors.contains("google");

        Log.i(TAG, "update firebase consent");
        m_activity.updateFirebaseConsentByGoogle(adsConsent, analyticsConsent);
    }

    @Override
    public final void onInitializationSkipped(@NonNull MRGSDidomi.InitializationSkipReason reason) {
        MRGSDidomiListener.super.onInitializationSkipped(reason);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState )
    {
        super.onActivityCreated(activity, savedInstanceState);
        // The cast requires the host activity to be a GPActivity; any other type throws
        // ClassCastException here.
        m_activity = (GPActivity)activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        m_activity = null;
    }

    @Override
    public String process( Activity activity, String action, String param1p )
    {
        // Each of the four show and query actions returns the string "true" only when its method
        // returns true and null otherwise; unknown actions also give null.
        if( action.equals("tcf_show_notice" ))
        {
            Log.i(TAG, "show_notice");
            if( showNotice() )
                return String.valueOf(true);
        }
        else if( action.equals("tcf_show_preferences" ) )
        {
            Log.i(TAG, "show_preferences");
            if( showPreferences() )
                return String.valueOf(true);
        }
        else if( action.equals("tcf_consent_required" ) )
        {
            Log.i(TAG, "consent_required");
            if( isConsentRequired() )
                return String.valueOf(true);
        }
        else if( action.equals("tcf_accepted_advertising" ) )
        {
            Log.i(TAG, "accepted_advertising");
            if( hasAcceptedAdvertising() )
                return String.valueOf(true);
        }
        else if( action.equals("tcf_set_firebase_consent" ) )
        {
            // Only the exact string "true" enables the setting; null or any other text, for
            // example "TRUE", disables it.
            boolean enabled = param1p != null && param1p.equals("true");
            Log.i(TAG, "set_firebase_consent "+String.valueOf(enabled));
            enableFirebaseConsentSetting( enabled );
            return String.valueOf(true);
        }
        return null;
    }
}
