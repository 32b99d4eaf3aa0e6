/*
 * Connects the XMediatorAds mediation SDK to the inherited video ad base class.
 * initializeVideoAdSDK starts the SDK on a short-lived worker thread. The completion callback
 * onVideoAdInitialized either resets the base init state on error, or marks it, attaches rewarded
 * and interstitial listeners and loads the enabled ad types. Listener callbacks become base-class
 * notify calls, and impressions become JSON sent through PlatformExtension.nativeResponse. The
 * ready checks require the initialized state before querying the SDK, and the consent and CMP
 * flags reach the SDK both at start and in setConsentSDK.
 */
package com.sellevan.common;

import androidx.annotation.NonNull;

import com.DRATATIA.Log;
import com.drabenex.xmediator.core.api.XMediatorSdk;
import com.drabenex.xmediator.core.api.entities.ConsentInformation;
import com.drabenex.xmediator.core.api.entities.CustomProperties;
import com.drabenex.xmediator.core.api.entities.ImpressionData;
import com.drabenex.xmediator.core.api.entities.InitResult;
import com.drabenex.xmediator.core.api.entities.InitSettings;
import com.drabenex.xmediator.core.api.entities.LoadResult;
import com.drabenex.xmediator.core.api.entities.ShowError;
import com.drabenex.xmediator.core.api.entities.UserProperties;
import com.jalsatix.Activity;
import com.jalsatix.PlatformExtension;
import com.weldedor.android.xmediator.core.api.InterstitialAds;
import com.weldedor.android.xmediator.core.api.RewardedAds;
import com.weldedor.android.xmediator.core.api.XMediatorAds;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;

import org.json.JSONObject;

public class X3MPlatformExtension extends VideoAdBaseClass {

    private static final String TAG = "x3m";
    /**
     * Set once in the constructor: the app key is used only at startup, and the two ad unit ids
     * only when loading after a successful start.
     */
    private final String m_x3m_app_key;
    private final String m_x3m_rewarded_id;
    private final String m_x3m_interstitial_id;
    /**
     * Passed as the fourth ConsentInformation argument both at startup and in setConsentSDK, so
     * later consent updates keep the same CMP setting.
     */
    private final boolean m_x3m_cmp_enabled;

    public X3MPlatformExtension(String x3m_app_key, String x3m_rewarded_id, String x3m_interstitial_id, boolean x3m_cmp_enabled) {
        super();

        m_x3m_app_key = x3m_app_key;
        m_x3m_rewarded_id = x3m_rewarded_id;
        m_x3m_interstitial_id = x3m_interstitial_id;
        m_x3m_cmp_enabled = x3m_cmp_enabled;

    }


    /**
     * Each field is put in order; if a getter or put throws, the error is logged and the partly
     * filled object is still returned, so impression reporting goes on.
     */
    private JSONObject fillDataFromImpression(ImpressionData impData) {
        JSONObject data = new JSONObject();
        try {
            data.put("mediation", impData.getMediation());
            data.put("ad_network", impData.getAdNetwork());
            data.put("ad_space", impData.getAdSpace());

            // Revenue in micros, rounded half up: 0.0012345 becomes 1234.5, plus 0.5 gives 1235.0,
            // which casts to 1235. The int cast caps results at Integer.MAX_VALUE, reached at
            // about 2147 revenue units.
            int value_micros = (int)(impData.getRevenue() * 1000000f + 0.5);

            data.put("value_micros", value_micros);
        } catch (Exception e) {
            Log.e(TAG, "fillDataFromImpression failed:" + e.getMessage());
        }
        return data;
    }

    @Override
    public void initializeVideoAdSDK(final Activity act, final String userID, final boolean consentStatus) {
        Log.i(TAG, "video_ad_setup with consent status " + consentStatus);
        // A fresh single-thread executor per call keeps startWith off the caller's thread;
        // shutdown right after execute still runs the queued task and then lets the thread end.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                // Failures reported as InitResult.Error are handled in onVideoAdInitialized, while
                // the catch below covers RuntimeExceptions thrown by this call itself; both paths
                // reset the base init state.
                XMediatorAds.startWith(
                        act,
                        m_x3m_app_key,
                        new InitSettings.Builder()
                                .setUserProperties(new UserProperties(userID,
                                        new CustomProperties.Builder().build()))
                                .setConsentInformation(new ConsentInformation(consentStatus,
                                        null, null, m_x3m_cmp_enabled, null))
                                .build(),
                        this::onVideoAdInitialized);

            } catch (RuntimeException e) {
                Log.e(TAG, "video_ad_setup failed: " + e.toString());
                resetVideoAdInitializationState();
            }
        });
        executor.shutdown();
    }

    @Override
    public final boolean setConsentSDK(boolean isConsent) {
        XMediatorSdk.setConsentInformation(new ConsentInformation(isConsent,
                null, null, m_x3m_cmp_enabled, null));
        return true;
    }

    @Override
    public String processVideoAdMethods(Activity act, String methodName, String parameters) {
        // Only "x3m_debug_mode" is recognized and answers "success"; every other method name
        // returns null.
        switch (methodName) {
            case "x3m_debug_mode":
                XMediatorAds.openDebuggingSuite(act);
                return "success";
        }
        return null;
    }

    @Override
    public final boolean showVideoAdSDK(Activity act, String placement) {
        // Returns false without touching the SDK when the base class reports the rewarded ad as
        // not ready.
        if (isVideoAdReady()) {
            XMediatorAds.getRewarded().show(act, placement);
            return true;
        }
        return false;
    }

    @Override
    public final boolean showInterstitialSDK(Activity act, String placement) {
        if (isInterstitialReady()) {
            XMediatorAds.getInterstitial().show(act, placement);
            return true;
        }
        return false;
    }

    @Override
    public final boolean isVideoAdReadySDK() {
        // The initialized check comes first, and && skips the SDK query otherwise, so the rewarded
        // object is never queried before a successful start.
        return isVideoAdInitialized() && XMediatorAds.getRewarded().isReady();
    }

    @Override
    public final boolean isInterstitialReadySDK() {
        return isVideoAdInitialized() && XMediatorAds.getInterstitial().isReady();
    }

    /**
     * Completion callback for startWith, with a Kotlin Unit return type; both paths return null.
     */
    private Unit onVideoAdInitialized(InitResult initResult) {
        Log.d("videoAdSetup result:", initResult.toString());

        if (initResult instanceof InitResult.Error) {
            InitResult.Error e = (InitResult.Error)initResult;
            Log.e(TAG, "video_ad_setup failed: " + e.getErrorCode() + " " + e.getMessage());
            resetVideoAdInitializationState();
            return null;
        }

        // Marked before the listeners and loads, so initialization counts as done even if a step
        // below throws; such failures are only logged.
        markVideoAdInitialized();
        try {
            // Listeners are attached before the first load so its onLoaded callback has a
            // receiver.
            setListeners();
            // Only ad types enabled in the base class are preloaded, each with its own ad unit id.
            if (videoAdEnabled()) {
                XMediatorAds.getRewarded().load(m_x3m_rewarded_id);
            }
            if (interstitialEnabled()) {
                XMediatorAds.getInterstitial().load(m_x3m_interstitial_id);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "video ad initial load failed: " + e.toString());
        }
        return null;
    }

    /**
     * Rewarded and interstitial impressions go to separate native response names.
     */
    private static void notifyAdImpression(String data) {
        PlatformExtension.nativeResponse("video_ad_impression", data);
    }

    private static void notifyIsImpression(String data) {
        PlatformExtension.nativeResponse("video_is_impression", data);
    }

    /**
     * Builds one listener per ad type and registers both. Rewarded events go to notifyAdEvent,
     * notifyAdError and notifyAdReward, and interstitial events go to notifyIsEvent and
     * notifyIsError, using the same event strings such as "video_loaded" and "video_did_close".
     */
    private void setListeners() {
        RewardedAds.Listener rewardedListener = new RewardedAds.Listener() {

            @Override
            public void onLoaded(@NonNull String placement, @NonNull LoadResult loadResult) {
                Log.d("Presenter", "Rewarded loaded. Placement" + placement + ", result: " + loadResult);
                notifyAdEvent("video_loaded");
            }

            @Override
            public void onImpression(@NonNull String placement, @NonNull ImpressionData impressionData) {
                Log.d("Presenter", "Rewarded onImpression. Placement " + placement + " ecpm: " + impressionData.getEcpm());
                try {
                    JSONObject data = fillDataFromImpression(impressionData);
                    data.put("ad_type", "rewarded_video");
                    notifyAdImpression(data.toString());
                } catch (Exception e) {
                    Log.e(TAG, "onImpressionSuccess failed:" + e.getMessage());
                }
            }

            @Override
            public void onShowed(@NonNull String placement) {
                Log.d("Presenter", "Rewarded shown. Placement " + placement);
                notifyAdEvent("video_did_open");
            }

            @Override
            public void onFailedToShow(@NonNull String placement, @NonNull ShowError error) {
                Log.d("Presenter", "Rewarded shown. Placement " + placement + " error: " + error);
                // Show failures are reported as the error's string form, not as an event name.
                notifyAdError(error.toString());
            }

            @Override
            public void onDismissed(@NonNull String placement) {
                Log.d("Presenter", "Rewarded onDismissed. Placement " + placement);
                notifyAdEvent("video_did_close");
            }

            @Override
            public void onClicked(@NonNull String placement) {
                Log.d("Presenter", "Rewarded onClicked. Placement " + placement);
                notifyAdEvent("video_click");
            }

            @Override
            public void onEarnedReward(@NonNull String placement) {
                Log.d("Presenter", "Rewarded earned. Placement " + placement);
                // Only the rewarded listener reports rewards, and it passes the placement name
                // along.
                notifyAdReward(placement);
            }

        };

        InterstitialAds.Listener interstitialListener = new InterstitialAds.Listener() {
            @Override
            public void onLoaded(@NonNull String placement, @NonNull LoadResult loadResult) {
                Log.d("Presenter", "Interstitial loaded. Placement" + placement + ", result: " + loadResult);
                notifyIsEvent("video_loaded");
            }

            @Override
            public void onImpression(@NonNull String placement, @NonNull ImpressionData impressionData) {
                Log.d("Presenter", "Interstitial onImpression. Placement " + placement + " ecpm: " + impressionData.getEcpm());
                try {
                    JSONObject data = fillDataFromImpression(impressionData);
                    data.put("ad_type", "interstitial");
                    notifyIsImpression(data.toString());
                } catch (Exception e) {
                    Log.e(TAG, "onImpressionSuccess failed:" + e.getMessage());
                }
            }

            @Override
            public void onShowed(@NonNull String placement) {
                Log.d("Presenter", "Interstitial shown. Placement " + placement);
                notifyIsEvent("video_did_open");
            }

            @Override
            public void onFailedToShow(@NonNull String placement, @NonNull ShowError error) {
                Log.d("Presenter", "Interstitial shown. Placement " + placement + " error: " + error);
                notifyIsError(error.toString());
            }

            @Override
            public void onDismissed(@NonNull String placement) {
                Log.d("Presenter", "Interstitial onDismissed. Placement " + placement);
                notifyIsEvent("video_did_close");
            }

            @Override
            public void onClicked(@NonNull String placement) {
                Log.d("Presenter", "Interstitial onClicked. Placement " + placement);
                notifyIsEvent("video_click");
            }
        };

        XMediatorAds.getRewarded().addListener(rewardedListener);
        XMediatorAds.getInterstitial().addListener(interstitialListener);
    }
}
