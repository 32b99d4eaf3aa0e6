/*
 * Abstract base for video and interstitial ad providers: subclasses supply the SDK hooks and this
 * class handles command dispatch, setup and consent. videoAdSetup records the user id and
 * personalized-ad consent once, and changeConsent updates that consent afterwards. The SDK is
 * initialized only when the payload allows ad networks to start. Initialization moves from
 * NOT_STARTED to IN_PROGRESS to INITIALIZED under m_consent_lock. The subclass must end
 * IN_PROGRESS by calling markVideoAdInitialized on success or resetVideoAdInitializationState on
 * failure, and consent that arrives in the meantime is applied on completion.
 */
package com.sellevan.common;

import android.os.Bundle;

import com.DRATATIA.Log;
import com.jalsatix.Activity;
import com.jalsatix.PlatformExtension;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VideoAdBaseClass extends PlatformExtension
{
    protected static String TAG = "video_ad";

    /**
     * Only three transitions occur: startVideoAdInitialization sets IN_PROGRESS,
     * markVideoAdInitialized moves IN_PROGRESS to INITIALIZED, and resetVideoAdInitializationState
     * moves IN_PROGRESS back to NOT_STARTED.
     */
    public enum InitializationState {
        NOT_STARTED,
        IN_PROGRESS,
        INITIALIZED
    }

    /**
     * Validated contents of a video_ad_setup payload: the user id and the consent flags.
     */
    public static final class StartupSnapshot {
        final String userId;
        final ConsentSnapshot consent;

        public StartupSnapshot(String user_id, ConsentSnapshot consent_snapshot) {
            userId = user_id;
            consent = consent_snapshot;
        }
    }

    /**
     * Validated consent flags from either command payload; the first says whether the ad SDK may
     * be initialized, the second whether personalized ads may be shown.
     */
    public static final class ConsentSnapshot {
        final boolean canInitializeAdvertisingNetworks;
        final boolean canShowPersonalizedAds;

        public ConsentSnapshot(boolean initialize_ad_networks, boolean personalized_ads) {
            canInitializeAdvertisingNetworks = initialize_ad_networks;
            canShowPersonalizedAds = personalized_ads;
        }
    }

    /**
     * Guards the three fields below; every public method that reads or writes them takes this
     * lock.
     */
    private final Object m_consent_lock = new Object();
    private InitializationState m_initialization_state = InitializationState.NOT_STARTED;
    private String m_user_id = null;
    /**
     * Holds only the personalized-ads flag; the may-initialize flag is not stored and is read from
     * each payload when it arrives.
     */
    private boolean m_latest_consent = false;


    public static void notifyAdError(String s) {
        nativeResponse("video_ad_error", s);
    }

    public static void notifyAdEvent(String s) {
        nativeResponse("video_ad_event", s);
    }

    public static void notifyAdReward(String s) {
        nativeResponse("video_ad_reward", s);
    }

    public static void notifyIsError(String s) {
        nativeResponse("video_is_error", s);
    }

    public static void notifyIsEvent(String s) {
        nativeResponse("video_is_event", s);
    }

    /**
     * opt returns null for a missing key, so a missing flag fails the instanceof check just like a
     * wrong type; a string "true", for example, is rejected.
     */
    private ConsentSnapshot parseConsentSnapshot(String _video_ad_params) throws JSONException {
        final JSONObject add_info = new JSONObject(_video_ad_params);
        Object raw_can_initialize = add_info.opt("can_initialize_advertising_networks");
        Object raw_personalized = add_info.opt("can_show_personalized_ads");

        if (!(raw_can_initialize instanceof Boolean)) {
            throw new JSONException("can_initialize_advertising_networks must be a boolean");
        }
        if (!(raw_personalized instanceof Boolean)) {
            throw new JSONException("can_show_personalized_ads must be a boolean");
        }

        return new ConsentSnapshot((Boolean)raw_can_initialize, (Boolean)raw_personalized);
    }

    /**
     * Applies the same type rules as parseConsentSnapshot and also requires "user_id" to be a JSON
     * string.
     */
    private StartupSnapshot parseStartupSnapshot(String _video_ad_params) throws JSONException {
        final JSONObject add_info = new JSONObject(_video_ad_params);
        Object raw_user_id = add_info.opt("user_id");
        Object raw_can_initialize = add_info.opt("can_initialize_advertising_networks");
        Object raw_personalized = add_info.opt("can_show_personalized_ads");

        if (!(raw_user_id instanceof String)) {
            throw new JSONException("user_id must be a string");
        }
        if (!(raw_can_initialize instanceof Boolean)) {
            throw new JSONException("can_initialize_advertising_networks must be a boolean");
        }
        if (!(raw_personalized instanceof Boolean)) {
            throw new JSONException("can_show_personalized_ads must be a boolean");
        }

        return new StartupSnapshot((String)raw_user_id,
                new ConsentSnapshot((Boolean)raw_can_initialize, (Boolean)raw_personalized));
    }

    /**
     * Callers hold m_consent_lock; a RuntimeException from the subclass is logged and turned into
     * false.
     */
    private boolean applyLatestConsent() {
        try {
            return setConsentSDK(m_latest_consent);
        } catch(RuntimeException e) {
            Log.e(TAG, "set_consent failed: " + e.toString());
            return false;
        }
    }

    /**
     * The state is set to IN_PROGRESS before the SDK call, and the caller already holds the
     * reentrant lock, so a completion callback made during initializeVideoAdSDK on the same thread
     * finds IN_PROGRESS. If the call throws, the state returns to NOT_STARTED so a later
     * changeConsent can try again.
     */
    private boolean startVideoAdInitialization(Activity activity) {
        m_initialization_state = InitializationState.IN_PROGRESS;
        try {
            initializeVideoAdSDK(activity, m_user_id, m_latest_consent);
            return true;
        } catch(RuntimeException e) {
            Log.e(TAG, "video_ad_setup failed: " + e.toString());
            resetVideoAdInitializationState();
            return false;
        }
    }

    /**
     * Requires a prior successful videoAdSetup. For example, after a setup that barred
     * initialization the state is NOT_STARTED; a payload allowing initialization with personalized
     * ads false then starts the SDK with false and returns true. Once the SDK is INITIALIZED the
     * may-initialize flag is ignored and only the personalized flag is applied.
     */
    public final boolean changeConsent(Activity activity, String _video_ad_params) {
        Log.i(TAG, "video_ad_change_consent: " + (_video_ad_params != null ? _video_ad_params : "nil"));

        try {
            final ConsentSnapshot consent = parseConsentSnapshot(_video_ad_params);

            synchronized(m_consent_lock) {
                if (m_user_id == null) {
                    Log.e(TAG, "video_ad_change_consent failed: video_ad_setup is required first");
                    return false;
                }

                // The flag is recorded before the state check, so a change made during IN_PROGRESS
                // is kept for markVideoAdInitialized to apply.
                m_latest_consent = consent.canShowPersonalizedAds;

                switch (m_initialization_state) {
                case NOT_STARTED:
                    return consent.canInitializeAdvertisingNetworks
                        ? startVideoAdInitialization(activity)
                        : true;
                case INITIALIZED:
                    return applyLatestConsent();
                case IN_PROGRESS:
                    break;
                }
            }

            // Reached only in the IN_PROGRESS case; the new consent waits for initialization to
            // finish.
            return true;
        } catch(Exception e) {
            Log.e(TAG, "video_ad_change_consent failed: " + e.toString());
            return false;
        }
    }

    /**
     * Overridable default; this base returns false.
     */
    public boolean interstitialEnabled() {
        return false;
    }

    public boolean isInterstitialReady() {
        Log.i(TAG, "is_interstitial_ready");
        return isInterstitialReadySDK();
    }

    public final boolean isVideoAdInitialized() {
        synchronized(m_consent_lock) {
            return m_initialization_state == InitializationState.INITIALIZED;
        }
    }

    public boolean isVideoAdReady() {
        Log.i(TAG, "is_video_ad_ready");
        return isVideoAdReadySDK();
    }

    public final  boolean isVideoAdSetup() {
        synchronized(m_consent_lock) {
            return m_user_id != null;
        }
    }

    /**
     * Completion hook for subclasses. A call in any state other than IN_PROGRESS is logged and
     * ignored. Otherwise it applies the latest stored consent, since changes made during
     * initialization were only recorded; the result of that call is discarded.
     */
    public final void markVideoAdInitialized() {
        synchronized(m_consent_lock) {
            if (m_initialization_state != InitializationState.IN_PROGRESS) {
                Log.e(TAG, "unexpected video ad initialization completion");
                return;
            }
            m_initialization_state = InitializationState.INITIALIZED;
            applyLatestConsent();
        }
    }

    @Override
    public void  onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override
    public void  onActivityDestroyed(Activity activity) {}
    @Override
    public void  onActivityPaused(Activity activity) {}
    @Override
    public void  onActivityResumed(Activity activity) {}

    @Override
    public String  process(Activity activity, String method_name, String params) {
        switch(method_name) {
        case "video_ad_change_consent":
            if (changeConsent(activity, params)) {
                return "success";
            }
            break;
        case "show_video_ad":
            if (showVideoAd(activity, params)) {
                return "success";
            }
            break;
        case "is_video_ad_ready":
            if (isVideoAdReady()) {
                return "success";
            }
            break;
        case "is_video_ad_setup":
            if (isVideoAdSetup()) {
                return "success";
            }
            break;
        case "video_ad_setup":
            if (videoAdSetup(activity, params)) {
                return "success";
            }
            break;
        case "show_interstitial":
            if (showInterstitial(activity, params)) {
                return "success";
            }
            break;
        default:
            return processVideoAdMethods(activity, method_name, params);
        }
        return null;
    }

    /**
     * Extension point for subclass commands; this default handles none and returns null.
     */
    public String    processVideoAdMethods(Activity activity, String method_name, String params) {
        return null;
    }

    /**
     * Failure hook for subclasses; after it, changeConsent can start initialization again.
     */
    public final void resetVideoAdInitializationState() {
        synchronized(m_consent_lock) {
            if (m_initialization_state != InitializationState.IN_PROGRESS) {
                Log.e(TAG, "unexpected video ad initialization reset");
                return;
            }
            m_initialization_state = InitializationState.NOT_STARTED;
        }
    }

    /**
     * optString gives "" for a missing placement, which becomes null so the SDK receives no id; a
     * false readiness check returns false without calling the SDK.
     */
    public boolean showInterstitial(Activity activity, String params) {
        Log.i(TAG, "show_interstitial: " + (params != null ? params : "nil"));
        try {
            String placement = new JSONObject(params).optString("placement");
            if (placement.isEmpty())
                placement = null;
            if (!isInterstitialReady())
                return false;
            return showInterstitialSDK(activity, placement);
        } catch(Exception e) {
            Log.e(TAG, "show_interstitial failed: " + e.toString());
            return false;
        }
    }

    /**
     * Same flow as showInterstitial: an empty or missing placement becomes null, and readiness is
     * checked before showVideoAdSDK.
     */
    public boolean showVideoAd(Activity activity, String params) {
        Log.i(TAG, "show_video_ad: " + (params != null ? params : "nil"));
        try {
            String placement = new JSONObject(params).optString("placement");
            if (placement.isEmpty())
                placement = null;
            if (!isVideoAdReady())
                return false;
            return showVideoAdSDK(activity, placement);
        } catch(Exception e) {
            Log.e(TAG, "show_video_ad failed: " + e.toString());
            return false;
        }
    }

    /**
     * Overridable default; this base returns true.
     */
    public boolean videoAdEnabled() {
        return true;
    }

    /**
     * Works once: after a user id is recorded, a second call fails even for another user. A
     * payload that fails to parse records nothing, so setup can be retried with a valid payload.
     */
    public final boolean videoAdSetup(Activity activity, String _video_ad_params) {
        Log.i(TAG, "video_ad_setup: " + (_video_ad_params != null ? _video_ad_params : "nil"));

        try {
            final StartupSnapshot startup = parseStartupSnapshot(_video_ad_params);

            synchronized(m_consent_lock) {
                if (m_user_id != null) {
                    Log.e(TAG, "video_ad_setup failed: setup has already been called");
                    return false;
                }

                m_user_id = startup.userId;
                final ConsentSnapshot consent = startup.consent;
                m_latest_consent = consent.canShowPersonalizedAds;

                // The user id and consent stay recorded with the state NOT_STARTED, and a later
                // changeConsent that allows initialization starts the SDK.
                if (!consent.canInitializeAdvertisingNetworks) {
                    return true;
                }

                return startVideoAdInitialization(activity);
            }
        } catch(Exception e) {
            Log.e(TAG, "video_ad_setup failed: " + e.toString());
            return false;
        }
    }

    /**
     * Provider hooks; initializeVideoAdSDK and setConsentSDK are called with m_consent_lock held,
     * and initialization must end with markVideoAdInitialized or resetVideoAdInitializationState.
     */
    public abstract boolean     isInterstitialReadySDK();
    public abstract boolean     isVideoAdReadySDK();
    public abstract void        initializeVideoAdSDK(Activity activity, String user_id, boolean can_show_personalized_ads);
    public abstract boolean     setConsentSDK(boolean can_show_personalized_ads);
    public abstract boolean     showInterstitialSDK(Activity activity, String id);
    public abstract boolean     showVideoAdSDK(Activity activity, String id);
};
