/*
 * Firebase Cloud Messaging service that caches the push registration token in the private
 * preferences file "_" under "PNToken". getToken_2 answers from that cache and otherwise starts a
 * fetch that stores the token and forwards it to FirebasePNPlatformExtension.send_token.
 * onNewToken rewrites the cache when a refreshed token arrives.
 */
package com.jalsatix;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.DRATATIA.Log;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

public class SBFirebaseMessangingService extends FirebaseMessagingService {
    private static final String TAG = "SBFirebaseMessangingService";

    public static boolean isGooglePlayServicesAvailable(Context context) {
        try {
            int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            // 0 is ConnectionResult.SUCCESS; any other status, or any exception, counts as
            // unavailable.
            if (status == 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    // Returns the stored token, or null while a new one is fetched asynchronously.
    public static String getToken_2(final Context context) {
        // The first call on a fresh install returns null, and calls made after the fetch stores
        // the token return it from the cache. A failed fetch only logs, so the next call starts a
        // new fetch.
        SharedPreferences prefs = context.getSharedPreferences("_", Context.MODE_PRIVATE);
        String stored_token = prefs.getString("PNToken", null);
        if (stored_token != null) {
            return stored_token;
        }
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w(SBFirebaseMessangingService.TAG, "Fetching FCM registration token failed: " + task.getException());
                    return;
                }
                String token = task.getResult();
                SharedPreferences prefs2 = context.getSharedPreferences("_", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs2.edit();
                editor.putString("PNToken", token).apply();
                Log.d(SBFirebaseMessangingService.TAG, "Received token");
                // Only this fetch path forwards the token, after it is cached.
                SBFirebaseMessangingService.onTokenReceived(context, token);
            }
        });
        return null;
    }

    private static void onTokenReceived(Context context, @NonNull String newToken) {
        FirebasePNPlatformExtension.send_token(newToken);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // Runs before anything else, since the service can start without the activity having run.
        com.DRATATIA.Activity.ensureLoadLibraryForContext(getApplicationContext());
        Log.d(TAG, "Refreshed token");
        SharedPreferences prefs = getSharedPreferences("_", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Only caches the token and does not forward it, so the refreshed value is what the next
        // getToken_2 returns.
        editor.putString("PNToken", token).apply();
    }
}
