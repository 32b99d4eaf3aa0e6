/*
 * Wraps one MRGS advertising object that serves rewarded video and reports its progress to the
 * native side under "piligrim_*" channels. process maps string commands onto setup, readiness,
 * show, check and clear. load_video creates the ad, sets this instance as its load and show
 * delegate, and starts loading; the delegate callbacks report readiness and, once playback ends,
 * load a fresh ad. showVideoAd stores the caller's request JSON in a static field, and sendReward
 * later returns that JSON as the reward payload.
 */
package com.sellevan.common;

import android.os.Bundle;

import com.DRATATIA.Log;
import com.jalsatix.Activity;
import com.jalsatix.PlatformExtension;

import games.my.mrgs.advertising.MRGSAdvert;
import games.my.mrgs.advertising.MRGSAdvertisingFactory;

import org.json.JSONObject;

public class PiligrimPlatformExtension extends PlatformExtension implements
        MRGSAdvert.LoadDelegate, MRGSAdvert.ShowDelegate
{
    private static final String TAG = "piligrim";

    /**
     * Static, so one pending request is shared by every instance; showVideoAd sets it, sendReward
     * reads it, and checkVideoAd and clearVideoAd reset it to null.
     */
    private static JSONObject m_request_data = null;

    private String m_key;

    /**
     * Stays null until load_video runs, and goes back to null after a loading error, so
     * isVideoAdReady reports false and the next setup call loads again.
     */
    private MRGSAdvert m_video_ad = null;

    private static void notifyError(String s) {
        nativeResponse("piligrim_error", s);
    }
    private static void notifyEvent(String s) {
        nativeResponse("piligrim_event", s);
    }
    private static void notifyReady(String s) {
        nativeResponse("piligrim_ready", s);
    }
    private static void notifyReward(String s) {
        nativeResponse("piligrim_reward", s);
    }

    /**
     * Sends any stored request as a reward and then clears it, so a second check_piligrim sends
     * nothing.
     */
    public void  checkVideoAd() {
        sendReward();
        m_request_data = null;
    }

    public void  clearVideoAd() {
        m_request_data = null;
    }

    /**
     * The argument is ignored; readiness depends only on the current ad object.
     */
    public boolean isVideoAdReady(String s) {
        return m_video_ad != null && m_video_ad.canShowContent();
    }

    /**
     * Each call replaces the previous ad object, and the delegates are attached before loadContent
     * so its callbacks reach this instance.
     */
    public void load_video() {
        Log.i(TAG, "load_video");
        m_video_ad = MRGSAdvertisingFactory.createMRGSAdvertising(true);

        m_video_ad.setLoadDelegate(this);
        m_video_ad.setShowDelegate(this);

        m_video_ad.loadContent();
    }

    @Override
    public void    onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override
    public void    onActivityDestroyed(Activity activity) { }
    @Override
    public void    onActivityPaused(Activity activity) {}
    @Override
    public void    onActivityResumed(Activity activity) {}

    @Override
    public void onAdvertisingFinished(boolean finished) {
        Log.i(TAG, "onAdvertisingFinished");
        // A true flag produces only the "video_did_end" event; a false flag sends the stored
        // request as a reward, and that request is not cleared here.
        if (finished)
            notifyEvent("video_did_end");
        else
            sendReward();
        // Loads a new ad after every playback so the next show request can have content.
        load_video();
    }

    @Override
    public void onAdvertisingLoaded() {
        Log.i(TAG, "onAdvertisingLoaded");
        notifyReady("true");
    }

    @Override
    public void onAdvertisingLoadingError() {
        Log.i(TAG, "onAdvertisingLoadingError");
        m_video_ad = null;
        notifyReady("false");
    }

    @Override
    public String  process(Activity activity, String method_name, String params) {
        if (method_name.equals("piligrim_setup")) {
            Log.i(TAG, "piligrim_setup: " + (params != null ? params : "nil"));
            if (setup(activity, params))
                return "success";
        }
        else if (method_name.equals("is_piligrim_ready")) {
            Log.i(TAG, "is_piligrim_ready: " + (params != null ? params : "nil"));
            if (isVideoAdReady(params))
                return "success";
        }
        else if (method_name.equals("show_piligrim")) {
            Log.i(TAG, "show_piligrim: " + (params != null ? params : "nil"));
            if (showVideoAd(activity, params))
                return "success";
        }
        else if (method_name.equals("clear_piligrim")) {
            Log.i(TAG, "clear_piligrim");
            clearVideoAd();
            return "success";
        }
        else if (method_name.equals("check_piligrim")) {
            Log.i(TAG, "check_piligrim");
            checkVideoAd();
            return "success";
        }
        return null;
    }

    /**
     * Does nothing when no request is stored, and leaves any stored request in place after sending
     * it.
     */
    public void    sendReward() {
        try {
            if ( m_request_data == null)
                return;

            notifyReward(m_request_data.toString());
        }
        catch(Exception e) {
            Log.e(TAG, "sendReward failed: " + e.toString());
        }
    }

    /**
     * Loads an ad only when none exists, and returns true in both cases; the activity and params
     * are not used.
     */
    public boolean setup(Activity activity, String params) {
        Log.d(TAG, "setup");
        if (m_video_ad != null)
            return true;
        load_video();
        return true;
    }

    public boolean showVideoAd(Activity activity, String params) {
        Log.d(TAG, "showVideoAd");
        try {
            // The request is stored before readiness is checked, so it stays pending even when
            // this returns false; unparseable params throw first and leave the earlier request
            // untouched.
            m_request_data = new JSONObject(params);
            if (m_video_ad != null && m_video_ad.canShowContent()) {
                m_video_ad.showContent();
                return true;
            }
            return false;
        } catch(Exception e) {
            Log.e(TAG, "showVideoAd failed: " + e.toString());
            return false;
        }
    }
}
