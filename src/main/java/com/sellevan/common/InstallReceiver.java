/*
 * Saves the extras of each received broadcast as a JSON string in default SharedPreferences, and
 * lets other code read or remove that string. onReceive copies the extras and calls goAsync. A
 * single background thread then converts and stores them and finishes the broadcast. getData and
 * clearData use the same STORAGE_KEY, and a broadcast that carries extras replaces whatever was
 * stored before.
 */
package com.sellevan.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallReceiver extends BroadcastReceiver {
    private static final String TAG = "InstallReceiver";
    /**
     * A single thread, so broadcasts are stored in arrival order and the last one wins.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static final String STORAGE_KEY = "InstallReceiver-data";

    @Override
    public void onReceive(Context context, Intent intent) {
        // goAsync keeps the broadcast alive after onReceive returns, until finish() is called in
        // onReceiveExtras.
        final PendingResult pendingResult = goAsync();
        final Context appContext = context.getApplicationContext();
        // Copied so the background task works on its own Bundle rather than the Intent's.
        final Bundle extras = intent.getExtras() != null ? new Bundle(intent.getExtras()) : null;

        EXECUTOR.execute(() -> storeExtras(extras, appContext, pendingResult));
    }

    private static void onReceiveExtras(Bundle extras, Context appContext, PendingResult pendingResult) {
        Log.i(TAG, "onReceive");
        try {
            if (extras != null) {
                Log.i(TAG, "Extras:");
                for (String k : extras.keySet()) {
                    Log.e(TAG, k + " -> " + extras.get(k));
                }

                JSONObject json = new JSONObject();
                // Only values that Bundle can return as a CharSequence are stored. Other types,
                // such as an int extra, read back as null and are skipped.
                for (String k : extras.keySet()) {
                    try {
                        CharSequence chars = extras.getCharSequence(k);
                        if (chars != null) {
                            json.put(k, chars);
                        }
                    } catch (JSONException e) {
                        // игнорируем поле
                    }
                }

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
                // apply() writes to disk asynchronously, but getData in this process sees the new
                // value at once.
                prefs.edit()
                        .putString(STORAGE_KEY, json.toString())
                        .apply();
            } else {
                Log.e(TAG, "Extras are null");
            }
        } catch(Exception e){
            Log.e(TAG, "Exception: " + e.toString());
        } finally {
            // finally ensures the pending broadcast is finished even when storing fails.
            pendingResult.finish();
        }
    }

    public static void storeExtras(Bundle extras, Context appContext, PendingResult pendingResult) {
        onReceiveExtras(extras, appContext, pendingResult);
    }

    /**
     * Returns "" when nothing is stored or when reading fails.
     */
    public static String getData(Context context) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(STORAGE_KEY, "");
        } catch(Exception e){
            Log.e(TAG, "Exception: " + e.toString());
        }

        return "";
    }

    public static void clearData(Context context) {
        try {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .remove(STORAGE_KEY)
                    .apply();
        } catch(Exception e){
            Log.e(TAG, "Exception: " + e.toString());
        }
    }
}
