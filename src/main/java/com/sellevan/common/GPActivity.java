/*
 * Wires Firebase Analytics, the advertising id, Flurry and the Play in-app review flow into the
 * game activity. When onMRGServiceInitialized runs, the advertising id is looked up on
 * SDK_EXECUTOR. If canCollectAnalytics() allows, Firebase collection is switched on and the app
 * instance id is requested. Firebase work queued here goes through executeFirebaseTask onto one
 * thread, so it runs one task at a time in the order queued and shares one lazily created
 * FirebaseAnalytics. Results land in volatile fields read by getAdId and getFirebaseAppInstanceId,
 * while review failures go to native code through onShowAppReviewFailed on the game thread.
 */
package com.sellevan.common;

import dispatch.AppInstanceIdCallable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.DRATATIA.Log;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.internal.measurement.i7_2;
import com.google.android.gms.internal.measurement.j7_2;
import com.google.android.gms.internal.measurement.l7_2;
import com.google.android.gms.internal.measurement.m7;
import com.google.android.gms.internal.measurement.n7_2;
import com.google.android.gms.internal.measurement.w7_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalsatix.Activity;
import com.jalsatix.FirebasePNPlatformExtension;
import com.jalsatix.GPSPlatformExtension;

import io.bidmachine.z0_2;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class GPActivity extends GPBaseActivity {
    /**
     * Shared by all instances. It stays "pending" until FirebaseAppInstanceIdListener runs, which
     * leaves either the id or an empty string. It also stays "pending" for good when
     * canCollectAnalytics() was false, because the request is then never made.
     */
    private static volatile String s_firebase_app_instance_id = "pending";
    /**
     * Per instance. It is "pending" until the lookup in fetchAdIdAsync finishes, and then holds
     * the accepted id or null, never an empty string.
     */
    private volatile String adv_id = "pending";

    private static final String FIREBASE_TAG = "Firebase";
    private static final String AD_TAG       = "Ad";
    /**
     * The fetched advertising id is compared against this value, and a match is handled the same
     * as having no id.
     */
    private static final String ZERO_AD_ID   = "00000000-0000-0000-0000-000000000000";

    /**
     * A single thread, so Firebase tasks run strictly in submission order; it also runs the
     * completion callback for the app instance id Task.
     */
    private static final ExecutorService FIREBASE_EXECUTOR =
            Executors.newSingleThreadExecutor();
    /**
     * A separate thread for the advertising id lookup, which blocks while Google Play services
     * answers and must stay off the main thread.
     */
    private static final ExecutorService SDK_EXECUTOR =
            Executors.newSingleThreadExecutor();

    /**
     * Filled once by getFirebaseAnalytics; volatile so the lock-free first read there sees a fully
     * published instance.
     */
    private static volatile FirebaseAnalytics s_firebase_analytics;

    static {
        // Runs once when the class loads, before any instance exists, so every subclass activity
        // shares these registrations; the Tapjoy extension is added only when
        // NXDefs.NX_USE_TAPJOY_OFFERWALL is set.
        Activity.registerPlatformExtension(new FirebasePNPlatformExtension());
        Activity.registerPlatformExtension(new GPSPlatformExtension());
        Activity.registerPlatformExtension(new IAPPlatformExtension());
        Activity.registerPlatformExtension(new FacebookPlatformExtension());
        if (NXDefs.NX_USE_TAPJOY_OFFERWALL)
            Activity.registerPlatformExtension(new TapjoyOfferwallExtension());
    }

    // ==========  Lifecycle  ==========

    @Override
    public void onMRGServiceInitialized() {

        final Context appContext = getApplicationContext();

        // The advertising id is fetched whatever canCollectAnalytics() returns; only the three
        // steps below depend on it.
        fetchAdIdAsync(appContext);
        if (canCollectAnalytics()){
            // This is queued before fetchFirebaseAppInstanceId on the same single-thread executor,
            // so collection is switched on before the id request is scheduled.
            enableFirebaseAnalytics(appContext);
            // Runs on the calling thread. create_FlurryApi builds the instance on first use and
            // returns the same one afterwards.
            create_FlurryApi().onActivityCreate(this);
            fetchFirebaseAppInstanceId(appContext);
        }
    }

    /**
     * Each lifecycle override from here through onWindowFocusChanged only forwards to the
     * superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void startWithGDPRAccepted(boolean consent) {
        // Logs, then leaves all consent handling to the superclass.
        Log.i("activity", "GP startWithGDPRAccepted");
        super.startWithGDPRAccepted(consent);
    }

    // ==========  Firebase: app instance id  ==========

    private static void fetchFirebaseAppInstanceId(final Context appContext) {
        // Runs on FIREBASE_EXECUTOR. The outcome reaches s_firebase_app_instance_id only through
        // FirebaseAppInstanceIdListener.
        executeFirebaseTask("get app instance id", new Runnable() {
            @Override
            public void run() {
                FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics(appContext);
                Task appInstanceIdTask;
                try {
                    z0_2 executor;
                    // the analytics executor is created lazily and shared
                    synchronized (FirebaseAnalytics.class) {
                        if (firebaseAnalytics.b == null) {
                            firebaseAnalytics.b = new z0_2(0, 1, 30L, TimeUnit.SECONDS, new ArrayBlockingQueue<>(100), 1);
                        }
                        executor = firebaseAnalytics.b;
                    }
                    // Tasks.call runs AppInstanceIdCallable on that executor and returns a Task
                    // that completes with its result or its exception.
                    appInstanceIdTask = Tasks.call(executor, new AppInstanceIdCallable(firebaseAnalytics, 3));
                } catch (RuntimeException e) {
                    // If scheduling throws, the failure is reported through firebaseAnalytics.a
                    // and replaced by an already failed Task. The listener below therefore still
                    // runs and stores an empty string.
                    w7_2 measurement = firebaseAnalytics.a;
                    measurement.a(new n7_2(measurement, "Failed to schedule task for getAppInstanceId", null));
                    appInstanceIdTask = Tasks.forException(e);
                }
                // The listener is run on FIREBASE_EXECUTOR, so it is ordered with the other queued
                // Firebase tasks.
                appInstanceIdTask.addOnCompleteListener(FIREBASE_EXECUTOR, new FirebaseAppInstanceIdListener());
            }
        });
    }

    /**
     * Double-checked locking: the first read skips the lock once the instance exists, and the
     * second read inside the lock stops two racing threads from both calling getInstance.
     */
    private static FirebaseAnalytics getFirebaseAnalytics(Context appContext) {
        FirebaseAnalytics firebaseAnalytics = s_firebase_analytics;
        if (firebaseAnalytics != null) {
            return firebaseAnalytics;
        }

        synchronized (GPActivity.class) {
            firebaseAnalytics = s_firebase_analytics;
            if (firebaseAnalytics == null) {
                // getInstance is always given the application context, even if a narrower context
                // was passed in.
                firebaseAnalytics = FirebaseAnalytics.getInstance(appContext.getApplicationContext());
                s_firebase_analytics = firebaseAnalytics;
            }
        }

        return firebaseAnalytics;
    }

    private static void enableFirebaseAnalytics(final Context appContext) {
        // Only ever turns collection on, by passing Boolean.TRUE; nothing in this class turns it
        // back off.
        executeFirebaseTask("enable analytics collection", new Runnable() {
            @Override
            public void run() {
                w7_2 measurement = getFirebaseAnalytics(appContext).a;

                Boolean enabled = Boolean.TRUE;
                measurement.a(new m7(measurement, enabled));
            }
        });
    }

    private static void executeFirebaseTask(final String action, final Runnable task) {
        // Each task is wrapped so that a thrown Exception is logged with its action label instead
        // of escaping to the executor, and later queued tasks still run. An Error is not caught.
        FIREBASE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Exception e) {
                    Log.e(FIREBASE_TAG, action + " failed: " + e.toString());
                }
            }
        });
    }

    // ==========  Firebase helpers  ==========

    public void registerFirebaseUser(String uid) {
        final String finalUserId = uid;
        final Context appContext = getApplicationContext();

        // uid is forwarded unchanged, including null, and is applied only after any Firebase tasks
        // already queued.
        executeFirebaseTask("set user id", new Runnable() {
            @Override
            public void run() {
                FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics(appContext);
                String userId = finalUserId;
                w7_2 measurement = firebaseAnalytics.a;

                measurement.a(new l7_2(measurement, userId, 0));
            }
        });
    }

    public void sendFirebaseEvent(String event_name, String event_json) {
        final String finalEventName = event_name;
        final String finalJsonData = event_json;
        final Context appContext = getApplicationContext();

        executeFirebaseTask("log event", new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure here, such as malformed JSON, is caught below: the event is
                    // dropped and a log line is written.
                    JSONObject jsonObject = new JSONObject(finalJsonData);
                    Bundle event_params = new Bundle();
                    Iterator<String> keys = jsonObject.keys();

                    // Only top-level String, Integer, Long, Boolean and Double values are copied,
                    // while nested objects, arrays and JSON null are skipped. For
                    // {"level":5,"big":5000000000,"ok":true,"tags":[1]}, level goes in as an int,
                    // big as a long and ok as a boolean, and tags is left out.
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object value = jsonObject.get(key);
                        if (value instanceof String) {
                            event_params.putString(key, (String) value);
                        } else if (value instanceof Integer) {
                            event_params.putInt(key, (Integer) value);
                        } else if (value instanceof Long) {
                            event_params.putLong(key, (Long) value);
                        } else if (value instanceof Boolean) {
                            event_params.putBoolean(key, (Boolean) value);
                        } else if (value instanceof Double) {
                            event_params.putDouble(key, (Double) value);
                        }
                    }

                    // The bundle is finished before Firebase is touched, so a payload that fails
                    // to parse never reaches it.
                    FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics(appContext);
                    String eventName = finalEventName;
                    w7_2 measurement = firebaseAnalytics.a;

                    measurement.a(new i7_2(measurement, null, eventName, event_params, false));
                } catch (Exception e) {
                    Log.e(FIREBASE_TAG, e.toString());
                }
            }
        });
    }

    public void updateFirebaseConsentByGoogle( boolean ad_storage, boolean analytics_storage ) {
        // ad_storage drives three consent types, AD_STORAGE, AD_USER_DATA and AD_PERSONALIZATION,
        // while analytics_storage drives only ANALYTICS_STORAGE. For (false, true), analytics is
        // GRANTED and all three ad types are DENIED.
        FirebaseAnalytics.ConsentStatus analytics =
                analytics_storage ? FirebaseAnalytics.ConsentStatus.GRANTED
                        : FirebaseAnalytics.ConsentStatus.DENIED;
        FirebaseAnalytics.ConsentStatus ad_data_consent =
                ad_storage ? FirebaseAnalytics.ConsentStatus.GRANTED
                        : FirebaseAnalytics.ConsentStatus.DENIED;

        EnumMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentMap = new EnumMap<>(FirebaseAnalytics.ConsentType.class);

        consentMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, analytics);

        consentMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE, ad_data_consent);

        consentMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, ad_data_consent);

        consentMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, ad_data_consent);


        setFirebaseConsent(consentMap);
    }

    public void setFirebaseConsent(Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consent_map) {
        // A null map is ignored without logging.
        if (consent_map == null) {
            return;
        }

        // The caller's map is copied on the calling thread. The queued task then reads a snapshot
        // that later changes to consent_map cannot reach.
        final EnumMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> finalConsentMap =
                new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        try {
            // putAll throws on a null key or a key of the wrong type; that is logged and nothing
            // is queued.
            finalConsentMap.putAll(consent_map);
        } catch (Exception e) {
            Log.e(FIREBASE_TAG, "invalid consent map: " + e.toString());
            return;
        }

        final Context appContext = getApplicationContext();
        executeFirebaseTask("set consent", new Runnable() {
            @Override
            public void run() {
                Log.i(FIREBASE_TAG, "consent updated");

                FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics(appContext);
                Map consentMap = finalConsentMap;

                // ordinal 0 is "granted", ordinal 1 is "denied"
                Bundle consentBundle = new Bundle();
                // A type missing from the map gets no bundle entry at all rather than a default,
                // and the bundle keys are the lower-case names ad_storage, analytics_storage,
                // ad_user_data and ad_personalization.
                FirebaseAnalytics.ConsentStatus adStorage =
                        (FirebaseAnalytics.ConsentStatus) consentMap.get(FirebaseAnalytics.ConsentType.AD_STORAGE);
                if (adStorage != null) {
                    int ordinal = adStorage.ordinal();
                    if (ordinal == 0) {
                        consentBundle.putString("ad_storage", "granted");
                    } else if (ordinal == 1) {
                        consentBundle.putString("ad_storage", "denied");
                    }
                }
                FirebaseAnalytics.ConsentStatus analyticsStorage =
                        (FirebaseAnalytics.ConsentStatus) consentMap.get(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE);
                if (analyticsStorage != null) {
                    int ordinal = analyticsStorage.ordinal();
                    if (ordinal == 0) {
                        consentBundle.putString("analytics_storage", "granted");
                    } else if (ordinal == 1) {
                        consentBundle.putString("analytics_storage", "denied");
                    }
                }
                FirebaseAnalytics.ConsentStatus adUserData =
                        (FirebaseAnalytics.ConsentStatus) consentMap.get(FirebaseAnalytics.ConsentType.AD_USER_DATA);
                if (adUserData != null) {
                    int ordinal = adUserData.ordinal();
                    if (ordinal == 0) {
                        consentBundle.putString("ad_user_data", "granted");
                    } else if (ordinal == 1) {
                        consentBundle.putString("ad_user_data", "denied");
                    }
                }
                FirebaseAnalytics.ConsentStatus adPersonalization =
                        (FirebaseAnalytics.ConsentStatus) consentMap.get(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION);
                if (adPersonalization != null) {
                    int ordinal = adPersonalization.ordinal();
                    if (ordinal == 0) {
                        consentBundle.putString("ad_personalization", "granted");
                    } else if (ordinal == 1) {
                        consentBundle.putString("ad_personalization", "denied");
                    }
                }

                // The bundle is passed on even when empty, for example when the map held none of
                // the four types.
                w7_2 measurement = firebaseAnalytics.a;
                measurement.a(new j7_2(measurement, consentBundle, 1));
            }
        });
    }

    /**
     * Completion handler for the app instance id Task; the private constructor means only
     * GPActivity creates it. Every branch, including a thrown exception, writes
     * s_firebase_app_instance_id, using "" for a cancelled, failed or null result. After
     * completion the field is therefore never "pending".
     */
    public static class FirebaseAppInstanceIdListener implements OnCompleteListener<String> {

        private FirebaseAppInstanceIdListener() {}

        @Override
        public void onComplete(Task<String> task) {
            try {
                // Cancellation is checked first because a cancelled Task also reports itself as
                // not successful.
                if (task.isCanceled()) {
                    Log.w("GetFirebaseIdTask", "was cancelled");
                    s_firebase_app_instance_id = "";
                    return;
                }

                if (task.isSuccessful()) {
                    String result = task.getResult();
                    s_firebase_app_instance_id = result != null ? result : "";
                    Log.i("GetFirebaseIdTask: ", "Returned: " + s_firebase_app_instance_id);
                } else {
                    Log.w("GetFirebaseIdTask", "Was failed");
                    s_firebase_app_instance_id = "";
                }
            } catch (Exception e) {
                Log.e(FIREBASE_TAG, "get app instance id complete failed: " + e.toString());
                s_firebase_app_instance_id = "";
            }
        }
    }

    // ==========  Google review  ==========

    @Override
    public boolean showAppReview(final long delegate) {
        // Returns true as soon as the review request has started, not when a review is shown. It
        // returns false only if setup throws, and in that case onShowAppReviewFailed is not
        // called. If either asynchronous step fails later, delegate is passed to native code on
        // the game thread.
        Log.i("review", "showAppRewiew");

        try {
            Context context = getApplicationContext();
            // Falls back to the activity itself when no application context is available.
            if (context == null) {
                context = this;
            }

            ReviewManager reviewClient = ReviewManagerFactory.create(context);
            final ReviewManager manager = reviewClient;
            reviewClient.requestReviewFlow().addOnCompleteListener(
                    new OnCompleteListener<ReviewInfo>() {
                        public void onComplete(Task<ReviewInfo> task) {
                            if (task.isSuccessful()) {
                                Log.i("review", "requestReviewFlow success");
                                final ReviewInfo reviewInfo = task.getResult();
                                // The launch goes through runOnUiThread, with GPActivity.this as
                                // the host activity that the review flow needs.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Task<Void> flow = manager.launchReviewFlow(GPActivity.this, reviewInfo);
                                        Log.i("review", "reviewInfo: " + reviewInfo.toString());
                                        flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                            public void onComplete(Task<Void> task) {
                                                // A successful launch is only logged; native code
                                                // hears only about failures.
                                                if (task.isSuccessful()) {
                                                    Log.i("review", "launchReviewFlow complete success");
                                                } else {
                                                    Log.i("review", "launchReviewFlow complete failed");
                                                    runOnGameThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            onShowAppReviewFailed(delegate);
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                });
                            } else {
                                Log.i("review", "requestReviewFlow failed: " + task.getException().toString());
                                runOnGameThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onShowAppReviewFailed(delegate);
                                    }
                                });
                            }
                        }
                    }
            );
            return true;
        } catch (Exception e) {
            Log.e("review", "showAppRewiew failed: " + e.toString());
            return false;
        }
    }

    // ==========  Flurry  ==========

    FlurryApi m_flurry_api;
    /**
     * Supplied by each concrete subclass and read only on the first create_FlurryApi call.
     */
    public abstract String get_Flurry_appKey();
    /**
     * Synchronized so that concurrent first calls still create a single FlurryApi.
     */
    public synchronized FlurryApi create_FlurryApi(){
        if(m_flurry_api==null)
            m_flurry_api = new FlurryApi(get_Flurry_appKey());
        return m_flurry_api;
    }

    // ==========  Advertising Id  ==========

    public String getFirebaseAppInstanceId(){
        return s_firebase_app_instance_id;
    }

    /**
     * May return "pending", an accepted id, or null once the lookup has run.
     */
    public String getAdId(){
        return adv_id;
    }

    private void fetchAdIdAsync(final Context appContext) {
        // The result is written through this weak reference, so it is stored only if this activity
        // is still reachable when the lookup ends.
        final WeakReference<GPActivity> activityRef = new WeakReference<>(this);

        SDK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String resultId = null;

                try {
                    // A blocking call. It can throw the exceptions handled below, and each of them
                    // leaves resultId null.
                    AdvertisingIdClient.Info adInfo =
                            AdvertisingIdClient.getAdvertisingIdInfo(appContext);

                    if (adInfo != null) {
                        Log.i(AD_TAG, "info id=" + adInfo.getId() + ", isLimitAdTrackingEnabled=" + adInfo.isLimitAdTrackingEnabled());
                        String id = adInfo.getId();
                        // An id is kept only when it is non-empty, differs from ZERO_AD_ID and
                        // limit-ad-tracking is off. Otherwise null is stored, replacing "pending".
                        if (!TextUtils.isEmpty(id) && !id.equals(ZERO_AD_ID) && !adInfo.isLimitAdTrackingEnabled()) {
                            resultId = id;
                        }
                    }
                } catch (IOException e) {
                    Log.e(AD_TAG, "getAdvertisingId failed: " + e.toString());
                } catch (GooglePlayServicesNotAvailableException e) {
                    Log.e(AD_TAG, "getAdvertisingId failed: " + e.toString());
                } catch (GooglePlayServicesRepairableException e) {
                    Log.e(AD_TAG, "getAdvertisingId failed: " + e.toString());
                } catch (Exception e) {
                    Log.e(AD_TAG, "getAdvertisingId failed: " + e.toString());
                }

                Log.d(AD_TAG, resultId == null ? "AdId: null" : "AdId: " + resultId);

                GPActivity activity = activityRef.get();
                if (activity != null) {
                    // A volatile write, so getAdId called on another thread sees the new value.
                    activity.adv_id = resultId;
                    Log.d(AD_TAG, "result " + (activity.adv_id != null ? "AdId: " + activity.adv_id : "AdId: null"));
                }
            }
        });
    }

    // ==========  Native  ==========

    private static native void onShowAppReviewFailed(long delegate);
}
