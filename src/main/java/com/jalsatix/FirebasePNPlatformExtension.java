package com.jalsatix;

import com.DRATATIA.Log;

/**
 * Push notifications through Firebase Messaging. "get_push_token" answers the stored token, or
 * "pending" while one is fetched, or "failed" without Play services; a fetched token reaches the
 * engine later through send_token, under "send_token".
 */
public class FirebasePNPlatformExtension extends PlatformExtension {
    private static final String TAG = "FirebasePN";

    public static void send_token(String token) {
        Log.d(TAG, "send_token");
        nativeResponse("send_token", token);
    }

    @Override
    public String process(Activity activity, String action, String data) {
        if (!action.equals("get_push_token")) {
            return null;
        }
        if (!SBFirebaseMessangingService.isGooglePlayServicesAvailable(activity)) {
            return "failed";
        }
        String token = SBFirebaseMessangingService.getToken_2(activity.getApplicationContext());
        return token != null ? token : "pending";
    }
}
