/*
 * Drives the activity's privacy and consent startup and exposes the outcome to the game through
 * the overridden platform callbacks. After the first draw, managePrivacyLogic configures
 * MRGSPrivacy with age gate, COPPA, GDPR and optional UMP consent. onPrivacyFlowFinished then does
 * one of three things: it records the status and schedules a one-time MRGService initialization on
 * the main looper, blocks the game with a reason string, or closes the app. A second chain runs
 * from manageConsentLogic through startCOPPA to startGDPR; it maps the age-gate legal status to ad
 * flags and feeds GDPR decisions into the same flags. Those flags are guarded by m_gdpr_sync and
 * read by waitGDPR, isGDPRAccepted and needShowGameGDPR, while the permission getters read the
 * volatile privacy status that the listener keeps current.
 */
package com.sellevan.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.DRATATIA.Log;
import com.jalsatix.PlatformExtension;

import app.analytics.Copyable;

import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSTorbeRelResult;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.age.gate.MRGSAgeGate;
import games.my.mrgs.age.gate.MRGSAgeRangeLegalStatus;
import games.my.mrgs.age.gate.MRGSAgeRangeResponse;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.coppa.MRGSCOPPA;
import games.my.mrgs.coppa.MRGSCOPPAShowResult;
import games.my.mrgs.gdpr.MRGSGDPR;
import games.my.mrgs.gdpr.MRGSGDPRAgreement;
import games.my.mrgs.gdpr.MRGSGDPRShowReason;
import games.my.mrgs.privacy.MRGSPrivacy;
import games.my.mrgs.privacy.MRGSPrivacyCmpEngineSelection;
import games.my.mrgs.privacy.MRGSPrivacyCmpTiming;
import games.my.mrgs.privacy.MRGSPrivacyConfig;
import games.my.mrgs.privacy.MRGSPrivacyErrorCode;
import games.my.mrgs.privacy.MRGSPrivacyException;
import games.my.mrgs.privacy.MRGSPrivacyListener;
import games.my.mrgs.privacy.MRGSPrivacyResult;
import games.my.mrgs.privacy.MRGSPrivacyStatus;
import games.my.mrgs.privacy.MRGSPrivacyStep;
import games.my.mrgs.utils.optional.BiConsumer;
import games.my.mrgs.utils.optional.Consumer;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class MRGSActivity extends MRGSStatBaseActivity {
    private final String TAG = "MRGSActivity";
    /**
     * GDPR helper, assigned only in startGDPR; startWithGDPRAccepted calls it, so that path needs
     * startGDPR to have run first.
     */
    private MRGSGDPR mrgs_gdpr;
    private MRGSAgeGate m_ageGate;

    /**
     * has_status means a GDPR decision has arrived and accepted means it was positive; both are
     * written under m_gdpr_sync, and startGDPR resets them together.
     */
    private boolean m_GDPR_accepted = false;
    private boolean m_GDPR_has_status = false;
    private boolean m_gameStarted = false;
    /**
     * Set when a non-accepted decision arrives before reportGameStarted has run; reportGameStarted
     * clears it.
     */
    private boolean m_GDPR_wait_game_start = false;
    /**
     * Lock taken around the GDPR flag reads and writes and around the writes that set the game
     * block.
     */
    private final Object m_gdpr_sync = new Object();
    private final boolean CHECK_INTEGRATION = false;
    /**
     * Posts MRGService initialization to the main thread; onDestroy removes any pending post from
     * it.
     */
    private final Handler m_mrgs_init_handler = new Handler(Looper.getMainLooper());
    /**
     * Together with the next flag this makes initialization one-shot: scheduled stops a second
     * post while one is pending, and initialized stops every later run.
     */
    private boolean m_MRGS_service_init_scheduled = false;
    private boolean m_MRGS_service_initialized = false;

    private MRGSPrivacy mrgs_privacy;
    /**
     * Written both by the listener and by the COMPLETED branch of onPrivacyFlowFinished; volatile
     * so a write made on one thread is visible to readers on another. It is null until one of them
     * runs.
     */
    private volatile MRGSPrivacyStatus m_privacy_status;
    /**
     * Prefix of the block reason built by getPrivacyFailureReason.
     */
    private static final String PRIVACY_FAILED_REASON_PREFIX = "PRIVACY_FAILED:";

    //Стартовое состояние. приводим в соответствие.
    private boolean m_AG_setup_completed = true;
    /**
     * Read by waitGDPR and blockedByAgeGate, set by showAgeGateMessage or setPrivacyTerminalBlock,
     * and cleared only by unlockAgeGateBlock.
     */
    private boolean m_AG_game_blocked = false;
    /**
     * Ad flags chosen by the start* methods from the age-gate result; getAdAllowed and
     * getPersonalizationAllowed report them.
     */
    private boolean m_AG_ad_allowed = false;
    private boolean m_AG_personalization_allowed = false;
    private MRGSAgeRangeLegalStatus m_AG_legal_status;
    /**
     * Holds a legal status name, the fallback key, or a PRIVACY_FAILED string, depending on which
     * path blocked the game.
     */
    private String m_AG_game_block_reason;

    /**
     * Equal to the UNKNOWN legal status name, so the game receives the same key whether the status
     * was UNKNOWN or missing.
     */
    private static final String PRIVACY_RESTRICTED_FALLBACK = "UNKNOWN";

    /**
     * Keeps the status current whenever the SDK reports a change and notifies the native side with
     * an empty payload; onDestroy detaches it.
     */
    private final MRGSPrivacyListener m_privacy_listener = status -> {
        m_privacy_status = status;
        PlatformExtension.nativeResponse("privacy_status_changed", "");
    };
    /**
     * Deferred by onCreate until after the first draw; the m_destroyed check keeps the flow from
     * starting on an activity already torn down.
     */
    private final Runnable m_manage_privacy_runnable = new Runnable() {
        @Override
        public void run() {
            if (m_destroyed) {
                Log.i(TAG, "Privacy logic skipped");
                return;
            }

            managePrivacyLogic();
        }
    };
    /**
     * Applies the same destroyed guard to the age-gate consent chain.
     */
    private final Runnable m_manage_consent_runnable = new Runnable() {
        @Override
        public void run() {
            if (m_destroyed) {
                Log.i(TAG, "Consent logic skipped");
                return;
            }

            manageConsentLogic();
        }
    };

    /**
     * Subclasses supply the AppsFlyer key and the MRGS credentials that every setUp, configure and
     * init call below uses.
     */
    public abstract String get_AppsFlyer_devKey();

    public abstract MRGSPlatform get_MRGS_platform();

    public abstract String get_MRGS_appId();

    public abstract String get_MRGS_appSecret();

    /**
     * When true, this turns on the UMP consent step in managePrivacyLogic and the AppsFlyer TCF
     * wait in initializeMRGService.
     */
    public boolean isUMPEnabled() {
        return false;
    }

    /**
     * Hook called once, right after MRGService.service returns in initializeMRGService, from the
     * main-looper handler.
     */
    public void onMRGServiceInitialized() {
    }

    @Override
    public void onStart() {
        // Only logs; which message appears depends on whether GDPR was accepted.
        Log.i(TAG, "MRGSActivity onStart");
        super.onStart();
        if(m_GDPR_accepted)
        {
            Log.i(TAG, "MRGService onStart");
        } else
        {
            Log.i(TAG, "MRGService onStart skip");
        }
    }

    private void logTorbeRelResult(MRGSTorbeRelResult result){
        Log.i(TAG, "checkIntegration status: " + result.getStatus() +
                ", checkIntegration result: " + result.getCheckResult());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Defaults to limiting GDPR to EU users; both managePrivacyLogic and startGDPR read it.
     */
    public boolean isGDPROnlyEU() { return true; }

    @Override
    public String getGameBlockReason() { return m_AG_game_block_reason; }

    /**
     * Returns false while age-gate setup is incomplete. The setup flag starts true, so before any
     * age-gate answer this returns the initial false ad flag.
     */
    public boolean getAdAllowed() { if (m_AG_setup_completed == false) return false;
        return m_AG_ad_allowed; }

    public boolean getPersonalizationAllowed() { if (m_AG_setup_completed == false) return false;
        return m_AG_personalization_allowed; }

    public boolean isUnderage()
    {
        // These getters dereference m_privacy_status directly and need it to be non-null;
        // getPrivacyPermissions checks for a ready status before calling them.
        return m_privacy_status.getPermissions().isUnderage();
    }

    public boolean canCollectAnalytics()
    {
        // The SDK returns a boxed Boolean here; Boolean.TRUE.equals turns null into false.
        return Boolean.TRUE.equals(m_privacy_status.getPermissions().getCanCollectAnalytics());
    }

    public boolean canInitializeAdvertisingNetworks()
    {
        return m_privacy_status.getPermissions().canInitializeAdvertisingNetworks();
    }

    public boolean canShowAds()
    {
        return Boolean.TRUE.equals(m_privacy_status.getPermissions().getCanShowAds());
    }

    public boolean canShowPersonalizedAds()
    {
        return Boolean.TRUE.equals(m_privacy_status.getPermissions().getCanShowPersonalizedAds());
    }

    public boolean canShareDataWithThirdParties()
    {
        return Boolean.TRUE.equals(m_privacy_status.getPermissions().getCanShareDataWithThirdParties());
    }

    public boolean isAccessRestricted()
    {
        return m_privacy_status.getPermissions().isAccessRestricted();
    }

    public boolean isPersonalInformationCollectionDisabled()
    {
        return m_privacy_status.getPermissions().isPersonalInformationCollectionDisabled();
    }

    public String getPrivacyPermissions() {
        // When the status is null or not ready, ready and all three permissions stay false.
        boolean ready = m_privacy_status != null && m_privacy_status.isReady();

        boolean initializeAdvertisingNetworks = false;
        boolean showAds = false;
        boolean showPersonalizedAds = false;

        if (ready) {
            initializeAdvertisingNetworks = canInitializeAdvertisingNetworks();
            showAds = canShowAds();
            showPersonalizedAds = canShowPersonalizedAds();
        }

        try {
            JSONObject object = new JSONObject();
            object.put("ready", ready);
            object.put("can_initialize_advertising_networks", initializeAdvertisingNetworks);
            object.put("can_show_ads", showAds);
            object.put("can_show_personalized_ads", showPersonalizedAds);
            return object.toString();
        } catch (Exception e) {
            Log.e(TAG, "getPrivacyPermissions: " + e);
            // Same JSON shape with every field false, so the caller gets parseable output even on
            // failure.
            return "{\"ready\":false,\"can_initialize_advertising_networks\":false,\"can_show_ads\":false,\"can_show_personalized_ads\":false}";
        }
    }

    /**
     * Builds the full privacy config and starts the flow; the result arrives in
     * onPrivacyFlowFinished through the consumer.
     */
    public void managePrivacyLogic() {
        final MRGSPrivacyConfig.Builder privacyConfigBuilder =
                MRGSPrivacyConfig.newBuilder(get_MRGS_appId(), get_MRGS_appSecret(), get_MRGS_platform());

        final MRGSPrivacyConfig.AgeGateSection.Builder ageGate =
                privacyConfigBuilder.getAgeGate();
        ageGate.setEnabled(true);

        final MRGSPrivacyConfig.CoppaSection.Builder coppa =
                privacyConfigBuilder.getCoppa();
        // COPPA is enabled without its restriction mode.
        coppa.setEnabled(true);
        coppa.setRestrictEnabled(false);

        final MRGSPrivacyConfig.GdprSection.Builder gdpr =
                privacyConfigBuilder.getGdpr();
        gdpr.setEnabled(true);
        gdpr.setEuOnly(isGDPROnlyEU());
        // GDPR asks without advertising consent; setupGDPRParams lets a subclass adjust the
        // section before the config is built.
        gdpr.setWithAdvertising(false);
        setupGDPRParams(gdpr);

        // Consent-platform step using UMP in blocking timing and synced with Firebase; it is
        // active only when isUMPEnabled returns true.
        privacyConfigBuilder.getCmp()
                .setEnabled(isUMPEnabled())
                .setEngine(MRGSPrivacyCmpEngineSelection.UMP)
                .setTiming(MRGSPrivacyCmpTiming.BLOCKING)
                .setSyncWithFirebase(true);

        mrgs_privacy = MRGSPrivacy.getInstance();
        // The listener is set before configure and start so that status changes during the flow
        // are captured.
        mrgs_privacy.setListener(m_privacy_listener);
        mrgs_privacy.configure(getApplicationContext(), privacyConfigBuilder.build());
        mrgs_privacy.start(this, new Consumer<MRGSPrivacyResult>() {
            @Override
            public void accept(MRGSPrivacyResult privacyResult) {
                onPrivacyFlowFinished(privacyResult);
            }
        });
    }

    public void manageConsentLogic() {
        // Age-gate chain: the legal status picks the ad flags, then COPPA or GDPR runs.
        m_ageGate = MRGSAgeGate.getInstance(MRGSPlatform.ANDROID);
        m_ageGate.setUp(getApplicationContext(), get_MRGS_appId(), get_MRGS_appSecret());
        m_ageGate.requestAgeRange(this.getApplicationContext(), new BiConsumer<MRGSAgeRangeResponse, MRGSError>() {
            @Override
            public void accept(MRGSAgeRangeResponse response, MRGSError error) {
                // An error or a null response falls back to default permissions, which go through
                // COPPA before GDPR.
                if (error != null) {
                    Log.i("MRGSAgeGate", "Error : " + error.getErrorText());
                    startDefault();
                    m_AG_setup_completed = true;
                    return;
                }
                if (response == null) {
                    Log.i("MRGSAgeGate", "Error : response == null");
                    startDefault();
                    m_AG_setup_completed = true;
                    return;
                }

                m_AG_legal_status = response.getUserLegalStatus();
                Integer ageLower = response.getAgeLower();
                Log.i("MRGSAgeGate", "Legal Status: " + m_AG_legal_status.name()
                        + " ageLower = " + (ageLower != null ? ageLower.toString() : "null"));

                switch (m_AG_legal_status) {
                    case SUPERVISED_APPROVAL_PENDING:
                    case SUPERVISED_APPROVAL_DENIED:
                    case UNKNOWN:
                        // These statuses block the game and stop the chain; GDPR starts only after
                        // unlockAgeGateBlock.
                        showAgeGateMessage(m_AG_legal_status.name());
                        break;
                    case VERIFIED:
                        startPersonalAd();
                        break;
                    case SUPERVISED:
                        // Example: ageLower 15 gives non-personalized ads, 18 or more gives
                        // personalized ads, and 12 or null gives no ads.
                        if (ageLower != null && ageLower >= 13) {
                            if (ageLower < 18) {
                                startNoPersonalAd();
                            } else {
                                startPersonalAd();
                            }
                        } else {
                            startNoAd();
                        }
                        break;
                    case EMPTY:
                    default:
                        startDefault();
                        break;
                }
                // Marked complete after the chosen start method returns, not after GDPR answers.
                m_AG_setup_completed = true;
            }
        });
    }

    public void setupGDPRParams(MRGSPrivacyConfig.GdprSection.Builder gdpr)
    {
    }

    /**
     * Called by startCOPPA after setUp and before the COPPA check runs.
     */
    public void setupCOPPAParams()
    {
        final MRGSCOPPA coppa = MRGSCOPPA.getInstance();
        coppa.getParameters().setRestrictEnabled(false);
    }

    public void startCOPPA() {
        final MRGSCOPPA coppa = MRGSCOPPA.getInstance();
        final String gameID = get_MRGS_appId();

        coppa.setUp(gameID.toString(), get_MRGS_appSecret());

        setupCOPPAParams();

        // On success this continues to startGDPR. On error it only logs, so GDPR never starts and
        // waitGDPR keeps returning true.
        coppa.showJaldaRixIfNeed(this, new MRGSCOPPA.OnShowResultCallback() {
            @Override
            public void onShowResult(MRGSCOPPAShowResult result, MRGSError error) {
                if (error == null) {
                    Log.d("MRGSCOPPA", "Success. : " + result.toString());
                    startGDPR();
                    return;
                }
                Log.d("MRGSCOPPA", "Failed to show coppa flow. Need to exit app.");
            }
        });
    }

    public void showAgeGateMessage(String message)
    {
        Log.i("MRGSAgeGate", "Start with game blocked");
        // Turns ads off and records the reason but starts neither COPPA nor GDPR.
        m_AG_ad_allowed = false;
        m_AG_personalization_allowed = false;
        m_AG_game_block_reason = message;

        synchronized (m_gdpr_sync)
        {
            m_AG_game_blocked = true;
        }
    }

    @Override
    public void unlockAgeGateBlock()
    {
        // Clears the block, then restarts with ads off, which runs startGDPR.
        m_AG_game_blocked = false;
        startNoAd();
    }

    /**
     * Allows all ads but, unlike the other start methods, runs COPPA before GDPR.
     */
    public void startDefault()
    {
        Log.i("MRGSAgeGate", "Start with default permissions");
        m_AG_ad_allowed = true;
        m_AG_personalization_allowed = true;
        startCOPPA();
    }

    public void startNoAd()
    {
        Log.i("MRGSAgeGate", "Start with AD blocked");
        m_AG_ad_allowed = false;
        m_AG_personalization_allowed = false;
        startGDPR();
    }

    public void startNoPersonalAd()
    {
        Log.i("MRGSAgeGate", "Start with personalization blocked");
        m_AG_ad_allowed = true;
        m_AG_personalization_allowed = false;
        startGDPR();
    }

    public void startPersonalAd()
    {
        Log.i("MRGSAgeGate", "Start with personalization allowed");
        m_AG_ad_allowed = true;
        m_AG_personalization_allowed = true;
        startGDPR();
    }

    /**
     * Marks GDPR accepted under the lock, informs the GDPR helper, and schedules MRGService
     * initialization through the one-shot guard.
     */
    public void startWithGDPRAccepted(boolean sync_platform) {
        Log.i(TAG, "startWithGDPRAccepted");
        mrgs_gdpr.onAgreementAccepted(this, false);
        synchronized (m_gdpr_sync) {
            m_GDPR_has_status = true;
            m_GDPR_accepted = true;
        }
        scheduleMRGServiceInitialization();
    }

    /**
     * Records a decision without acceptance, so needShowGameGDPR turns true and isGDPRAccepted
     * stays false.
     */
    public void startWithoutGDPRAccepted() {
        Log.i(TAG, "startWithoutGDPRAccepted");
        synchronized (m_gdpr_sync) {
            m_GDPR_has_status = true;
            if (!m_gameStarted) {
                Log.i(TAG, "game not started, wait");
                m_GDPR_wait_game_start = true;
            }
        }
    }

    @Override
    public void setGameGDPRSupported() {
        Log.i(TAG, "setGameGDPRSupported");
    }

    @Override
    public void userHasAcceptedGDPR(boolean sync_platform) {
        Log.i(TAG, "userHasAcceptedGDPR");
        startWithGDPRAccepted(true);
    }
    @Override
    public void gameGDPRAccepted() {
        Log.i(TAG, "gameGDPRAccepted");
        syncRunOnUiThread(() -> startWithGDPRAccepted(true));
    }

    @Override
    public void reportGameStarted() {
        synchronized (m_gdpr_sync) {
            m_gameStarted = true;
            if (m_GDPR_wait_game_start == true) {
                m_GDPR_wait_game_start = false;
            }
        }
    }

    @Override
    public boolean waitGDPR() {
        synchronized (m_gdpr_sync) {
            return !m_GDPR_has_status && (m_AG_game_blocked != true);
        }
    }
    @Override
    public boolean isGDPRAccepted() {
        synchronized (m_gdpr_sync) {
            return m_GDPR_has_status && m_GDPR_accepted;
        }
    }
    @Override
    public boolean needShowGameGDPR() {
        synchronized (m_gdpr_sync) {
            return m_GDPR_has_status && (m_GDPR_accepted != true);
        }
    }

    /**
     * Static entry point that passes an external show decision into handleGdprShowReason.
     */
    public static void forwardGdprShowDecision(MRGSActivity activity, MRGSGDPRShowReason showReason, MRGSGDPRAgreement agreement) {
        activity.handleGdprShowReason(showReason, agreement);
    }

    //======================================================================================================================================================================================================
    // Ccpa callbacks
    @Override
    public boolean needShowCCPA() {
        return mrgs_privacy.getCcpa().shouldShowButton();
    }

    @Override
    public boolean getCCPAStatus() {
        return mrgs_privacy.getCcpa().isSharingAllowed();
    }

    @Override
    public void setCCPAStatus(boolean status) {
        mrgs_privacy.getCcpa().setSharingAllowed(status);
    }

    public void showPrivacyPreferences() {
        // Showing the consent preferences is posted to the UI thread; the callback logs only a
        // non-null exception.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mrgs_privacy.getCmp().showPreferences(
                        MRGSActivity.this,
                        new Consumer<MRGSPrivacyException>() {
                            @Override
                            public void accept(MRGSPrivacyException e) {
                                if (e != null) {
                                    Log.e(TAG, "showPrivacyPreferences: " + e.toString());
                                }
                            }
                        }
                );
            }
        });
    }

    public boolean isPrivacyPreferencesRequired() {
        return mrgs_privacy.getCmp().isPreferencesRequired();
    }
    //======================================================================================================================================================================================================

    @Override
    public boolean callPlatformAsync(String method, String params, long buffer) {
        // Returns true as soon as the work is posted; the reset and finish happen later on the UI
        // thread. Other methods go to the base class.
        switch (method) {
            case "reset_privacy_and_exit":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mrgs_privacy.reset();
                        finish();
                    }
                });
                return true;
            default:
                return super.callPlatformAsync(method, params, buffer);
        }
    }

    @Override
    public void onDestroy() {
        // Drops a pending initialization and detaches the listener so no native notification
        // follows destruction.
        m_mrgs_init_handler.removeCallbacks(m_mrgs_init_runnable);
        if (mrgs_privacy != null) {
            mrgs_privacy.setListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");

        super.onCreate(savedInstanceState);

        // The privacy flow is deferred with runAfterFirstDraw rather than started inside onCreate.
        runAfterFirstDraw(m_manage_privacy_runnable);
    }

    /**
     * Builds PRIVACY_FAILED:<code>:<code name>:<step>; without an exception the code is UNKNOWN,
     * and the step comes from the result or becomes UNKNOWN.
     */
    private String getPrivacyFailureReason(MRGSPrivacyResult result) {
        MRGSPrivacyException exception = result.getException();
        MRGSPrivacyErrorCode code = exception != null ? exception.getErrorCode() : MRGSPrivacyErrorCode.UNKNOWN;
        MRGSPrivacyStep step = exception != null && exception.getStep() != null ? exception.getStep() : result.getStep();
        String stepName = step != null ? step.name() : "UNKNOWN";
        return PRIVACY_FAILED_REASON_PREFIX + code.code + ":" + code.name() + ":" + stepName;
    }

    /**
     * Only the three blocking legal statuses pass their own name; for example, VERIFIED or a
     * missing response yields the fallback.
     */
    private String getPrivacyRestrictionTextKey(MRGSPrivacyResult result) {
        MRGSPrivacyStatus status = result.getStatus();
        if (status == null || status.getAgeGate() == null) {
            return PRIVACY_RESTRICTED_FALLBACK;
        }

        MRGSAgeRangeResponse response = status.getAgeGate().getResponse();
        if (response == null) {
            return PRIVACY_RESTRICTED_FALLBACK;
        }

        MRGSAgeRangeLegalStatus legalStatus = response.getUserLegalStatus();
        if (legalStatus == null) {
            return PRIVACY_RESTRICTED_FALLBACK;
        }

        switch (legalStatus) {
            case SUPERVISED_APPROVAL_PENDING:
            case SUPERVISED_APPROVAL_DENIED:
            case UNKNOWN:
                return legalStatus.name();
            default:
                return PRIVACY_RESTRICTED_FALLBACK;
        }
    }

    /**
     * Maps the flow outcome to its effect: COMPLETED continues startup, RESTRICTED and FAILED
     * block with a reason, and DECLINED closes the app.
     */
    private void onPrivacyFlowFinished(MRGSPrivacyResult result) {
        if (m_destroyed) {
            Log.i(TAG, "Privacy result skipped");
            return;
        }

        Log.i(TAG, "Privacy flow finished: " + result.getKind());

        switch (result.getKind()) {
            case COMPLETED:
                // Stores the status and marks GDPR accepted, so isGDPRAccepted turns true without
                // going through startGDPR.
                m_privacy_status = result.getStatus();
                synchronized (m_gdpr_sync) {
                    m_GDPR_has_status = true;
                    m_GDPR_accepted = true;
                }
                scheduleMRGServiceInitialization();
                break;
            case RESTRICTED:
                Log.i(TAG, "Privacy flow restricted app access");
                setPrivacyTerminalBlock(getPrivacyRestrictionTextKey(result));
                break;
            case DECLINED:
                Log.i(TAG, "Privacy flow declined, closing app");
                // finishAffinity closes this activity and those below it in the task.
                finishAffinity();
                break;
            case FAILED:
                final MRGSPrivacyException exception = result.getException();
                if (exception != null) {
                    Log.e(TAG, "Privacy flow failed: step=" + exception.getStep()
                            + ", code=" + exception.getErrorCode()
                            + ", exception=" + exception);
                } else {
                    Log.e(TAG, "Privacy flow failed without exception: step=" + result.getStep());
                }
                setPrivacyTerminalBlock(getPrivacyFailureReason(result));
                break;
        }
    }

    /**
     * The two flags make repeated calls from COMPLETED and GDPR acceptance harmless: at most one
     * post is pending, and none follows initialization.
     */
    private void scheduleMRGServiceInitialization() {
        if (m_MRGS_service_initialized || m_MRGS_service_init_scheduled) {
            Log.i(TAG, "MRGService init already scheduled");
            return;
        }

        m_MRGS_service_init_scheduled = true;
        Log.i(TAG, "MRGService init scheduled");
        m_mrgs_init_handler.post(m_mrgs_init_runnable);
    }

    private final Runnable m_mrgs_init_runnable = new Runnable() {
        @Override
        public void run() {
            // Cleared first so that a later request can post again when this run skips.
            m_MRGS_service_init_scheduled = false;

            if (m_destroyed || m_MRGS_service_initialized) {
                Log.i(TAG, "MRGService init skipped");
                return;
            }

            initializeMRGService();
        }
    };

    private void initializeMRGService() {
        final MRGSPlatform platform = get_MRGS_platform();
        final MRGServiceParams mrgsServiceParams = MRGServiceParams.init(get_MRGS_appId(), get_MRGS_appSecret(), platform);

        // Reads m_privacy_status; on the COMPLETED path it is set just before scheduling.
        if (isPersonalInformationCollectionDisabled()) {
            Log.i(TAG, "MRGService anonymization mode on");
            mrgsServiceParams.setUserAnonymizationEnabled(true);
        }

        ArrayList<Copyable> extensions = new ArrayList<>();

        MRGSAppsFlyerParams afParams = MRGSAppsFlyerParams.init(get_AppsFlyer_devKey());
        afParams.setForwardMetricsEnabled(true);

        if (isUMPEnabled()) {
            // Makes AppsFlyer wait for TCF consent data when UMP consent is active.
            afParams.setWaitForTCF(300);
        }

        extensions.add(afParams);

        MRGService.service(this, mrgsServiceParams, extensions);

        // Set only after MRGService.service returns, so an exception there leaves it false.
        m_MRGS_service_initialized = true;
        Log.i(TAG, "MRGService initialized");
        onMRGServiceInitialized();
    }

    private void handleGdprShowReason(MRGSGDPRShowReason showReason, MRGSGDPRAgreement agreement) {
        // NONE means no agreement has to be shown and counts as accepted; any other reason leaves
        // acceptance to the game.
        Log.i(TAG, "shouldShowGDPR: " + showReason.name());

        switch (showReason) {
            case NONE:
                startWithGDPRAccepted(false);
                break;
            default:
                startWithoutGDPRAccepted();
                break;
        }
    }

    public void startGDPR() {
        boolean only_eu = isGDPROnlyEU();

        mrgs_gdpr = MRGSGDPR.getInstance();
        mrgs_gdpr.setup(getApplicationContext(), get_MRGS_appId(), get_MRGS_appSecret());
        mrgs_gdpr.onlyEU(only_eu);

        // Reset before the query so waitGDPR returns true while the answer is pending.
        synchronized (m_gdpr_sync) {
            m_GDPR_has_status = false;
            m_GDPR_accepted = false;
        }

        mrgs_gdpr.shouldShowAgreement(this, (showReason, agreement) -> handleGdprShowReason(showReason, agreement));
    }

    private void setPrivacyTerminalBlock(String message) {
        // Sets the reason and the block together under the lock; nothing in this class clears this
        // block except unlockAgeGateBlock.
        synchronized (m_gdpr_sync) {
            m_AG_game_block_reason = message;
            m_AG_game_blocked = true;
        }
    }

    @Override
    public boolean blockedByAgeGate()
    {
        // Reports both age-gate blocks and privacy-flow terminal blocks, because both set the same
        // flag.
        return m_AG_game_blocked;
    }

}
