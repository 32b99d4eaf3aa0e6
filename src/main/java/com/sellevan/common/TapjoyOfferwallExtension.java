/*
 * Connects the Tapjoy SDK and manages offerwall placements by name, driven by string commands
 * passed to process. connect returns at once, either with "success" when already connected or with
 * "pending", and the result arrives later as a "tapjoy_connect" message whose JSON carries a
 * status. load creates and caches one placement per name and requests its content. show plays only
 * a placement that load has cached and whose content is ready. Placement listener callbacks for
 * click, show, dismiss and ready are forwarded as "tapjoy_placement" messages that hold the
 * placement name and an event string.
 */
package com.sellevan.common;

import android.os.Bundle;

import com.DRATATIA.Log;
import com.jalsatix.Activity;
import com.jalsatix.PlatformExtension;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJLogLevel;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class TapjoyOfferwallExtension extends PlatformExtension implements
        TJPlacementListener
{
    private static final String TAG = "offerwall";

//    ============ TAPJOY PLATFORM EXTENSIONS ==========================

    Activity m_activity = null;
    /**
     * Cache of placements keyed by name; it is cleared on activity creation and destruction, so
     * later loads fetch fresh placements from Tapjoy.
     */
    Map<String, TJPlacement> m_placements = new HashMap<String, TJPlacement>();

    /**
     * The error code is not forwarded; the native side gets only {"status":"failed"}, and the
     * error text goes only to the log.
     */
    private void onTapjoyConnectFailure(int code, String error) {
        try {
            Log.e(TAG, "onConnectFailure: " + error);
            JSONObject add_info = new JSONObject();
            add_info.put("status", "failed");
            PlatformExtension.nativeResponse("tapjoy_connect", add_info.toString());
        }
        catch(Exception e) {
            Log.e(TAG, "onConnectFailure: " + e.toString());
        }
    }

    private void onTapjoyConnectSuccess() {
        try {
            JSONObject add_info = new JSONObject();
            add_info.put("status", "success");
            PlatformExtension.nativeResponse("tapjoy_connect", add_info.toString());
        }
        catch(Exception e) {
            Log.e(TAG, "onConnectSuccess: " + e.toString());
        }
    }

    /**
     * Expects JSON with a required "user_id" and "key" and an optional boolean "debug"; if either
     * required key is missing, or params fail to parse, the method returns "failed".
     */
    public String    connect(Activity activity, String params) {
        try {
            if ( Tapjoy.isConnected() )
                return("success");

            final JSONObject add_info = new JSONObject(params);
            Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
            // A "debug" of true selects DEBUG logging and false selects ERROR; without the key no
            // logging flag is passed.
            if (add_info.has("debug")) {
                boolean is_debug = add_info.getBoolean("debug");
                connectFlags.put("TJC_OPTION_LOGGING_LEVEL", is_debug ? TJLogLevel.DEBUG : TJLogLevel.ERROR);
            }
            connectFlags.put("TJC_OPTION_USER_ID", add_info.getString("user_id"));
            String tapjoy_key = add_info.getString("key");

            // Passes the application context rather than the activity, and routes both callbacks
            // to the private helpers that post the "tapjoy_connect" message.
            Tapjoy.connect(activity.getApplicationContext(), tapjoy_key, connectFlags, new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                    onTapjoyConnectSuccess();
                }

                @Override
                public void onConnectFailure(int code, String error) {
                    onTapjoyConnectFailure(code, error);
                }

                // Warnings produce no message to the native side.
                @Override
                public void onConnectWarning(int code, String error) {
                }
            });

            return ("pending");
        }
        catch(Exception e) {
            Log.e(TAG, "connect: " + e.toString());
            return ("failed");
        }
    }

    /**
     * For example, the first load of "offers" creates and caches the placement, requests content
     * and returns "pending"; once onContentReady has reported "content_ready", a second load
     * returns "success" without asking again.
     */
    public String    load(Activity activity, String params) {
        try {
            JSONObject add_info = new JSONObject(params);
            String placement_name = add_info.getString("placement");
            TJPlacement placement = m_placements.get(placement_name);

            if ( placement == null ) {
                // Tapjoy receives the current activity before it creates a placement.
                Tapjoy.setActivity(activity);
                placement = Tapjoy.getPlacement(placement_name, this);
                m_placements.put(placement_name, placement);
            }

            // A cached placement whose content is ready returns right away and is not requested
            // again.
            if (placement.isContentReady())
                return("success");
            placement.requestContent();
            return ("pending");
        }
        catch(Exception e) {
            Log.e(TAG, "load: " + e.toString());
            return ("failed");
        }
    }

    @Override
    public void    onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Dropping cached placements here means show fails until load runs again for this
        // activity.
        m_placements.clear();
        m_activity = activity;
    }
    @Override
    public void    onActivityDestroyed(Activity activity) {
        m_placements.clear();
        m_activity = null;
    }
    @Override
    public void    onActivityPaused(Activity activity) {}
    @Override
    public void    onActivityResumed(Activity activity) {}

    @Override
    public void onClick(TJPlacement placement) {
        reportPlacement(placement, "click");
    }

    @Override
    public void onContentDismiss(TJPlacement placement) {
        reportPlacement(placement, "content_disappear");
    }

    @Override
    public void onContentReady(TJPlacement placement) {
        reportPlacement(placement, "content_ready");
    }

    @Override
    public void onContentShow(TJPlacement placement) {
        reportPlacement(placement, "content_appear");
    }

    /**
     * Purchase and reward requests, and request success or failure, send nothing to the native
     * side; only the four callbacks above are forwarded.
     */
    @Override
    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
    }

    @Override
    public void onRequestFailure(TJPlacement placement, TJError error) {
    }

    @Override
    public void onRequestSuccess(TJPlacement placement) {
    }

    @Override
    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
    }

    @Override
    public String    process(Activity activity, String method_name, String params) {
        if (method_name.equals("tapjoy_connect")) {
            Log.i(TAG, "connect: " + (params != null ? params : "nil"));
            return(connect(activity, params));
        }
        else if (method_name.equals("tapjoy_load")) {
            return(load(activity, params));
        }
        else if (method_name.equals("tapjoy_show")) {
            return(show(activity, params));
        }
        return null;
    }

    /**
     * Any exception while building the JSON is logged and no message is sent.
     */
    public void  reportPlacement(TJPlacement placement, String status) {
        try {
            JSONObject add_info = new JSONObject();
            add_info.put("placement", placement.getName());
            add_info.put("event", status);
            PlatformExtension.nativeResponse("tapjoy_placement", add_info.toString());
        }
        catch(Exception e) {
            Log.e(TAG, "reportPlacement: " + e.toString());
        }
    }

    /**
     * Fails when load never cached this placement name or when its content is not yet ready; it
     * never requests content itself, so the caller must run load and wait for "content_ready"
     * first.
     */
    public String    show(Activity activity, String params) {
        try {
            JSONObject add_info = new JSONObject(params);
            String placement_name = add_info.getString("placement");
            TJPlacement placement = m_placements.get(placement_name);

            if ( placement == null) {
                Log.e(TAG, "not loaded placement");
                return("failed");
            }

            if ( !placement.isContentReady() ) {
                Log.e(TAG, "not ready placement");
                return("failed");
            }

            placement.showContent();
            return("success");
        }
        catch(Exception e) {
            Log.e(TAG, "show: " + e.toString());
            return("failed");
        }
    }
}
