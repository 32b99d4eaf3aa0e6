/*
 * Holds a playable ad's state. The constructor pulls a result receiver and campaign JSON from the
 * Bundle and derives a CampaignHandler, the durations and storeUrl from them, calling
 * closeAd(true) if any piece is missing. The timers write countdown progress into its public
 * fields, and JavascriptBridge routes page clicks into openStoreLink. closeAd dismisses the view
 * held in adViewRef, reports to the ResultReceiver and finishes the activity.
 */
package app.ads;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.ResultReceiver;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.advertising.internal.j_2;
import games.my.mrgs.advertising.internal.o_2;
import games.my.mrgs.utils.MRGSJson;

import java.lang.ref.WeakReference;
import java.util.Map;

import tracking.CampaignHandler;

public final class PlayableAdsController {
    public CountDownTimer countdownTimer;
    /**
     * Weak, so the controller does not keep the view alive. It stays null when the result receiver
     * or the campaign string is missing.
     */
    public WeakReference adViewRef;
    public final ResultReceiver resultReceiver;
    public int secondsRemaining;
    public int elapsedSeconds;
    /**
     * openStoreLink acts only while this is true and clears it after a successful launch, so one
     * readiness allows one store open.
     */
    public boolean readyToOpen;
    public int durationSeconds;
    public boolean finished;
    public String storeUrl;
    public j_2 campaign;
    public CampaignHandler campaignHandler;
    public AdCountdownTimer closeTimer;

    public PlayableAdsController(o_2 fragment, Bundle bundle) {
        this.resultReceiver = (ResultReceiver) com.facebook.appevents.j_2.m(bundle, "result_receiver", ResultReceiver.class);
        if (this.resultReceiver == null) {
            MRGSLog.vp("PlayableAdsController can not extract result receiver from intent");
            // adViewRef is still null here, so closeAd returns without notifying the receiver.
            this.closeAd(true);
        }
        else {
            String campaignJson = bundle.getString("campaign");
            if (campaignJson == null) {
                MRGSLog.vp("PlayableAdsController can not extract campaign from intent");
                this.closeAd(true);
            }
            else {
                String payload = bundle.getString("payload");
                this.adViewRef = new WeakReference(fragment);
                Map campaignMap = MRGSJson.mapWithString(campaignJson);
                this.campaign = j_2.a(campaignMap);

                if (this.campaign != null) {
                    this.campaignHandler = new CampaignHandler(this.campaign, payload);
                    this.durationSeconds = this.campaign.w;
                    this.elapsedSeconds = (int)(this.durationSeconds * this.campaign.s);
                    this.storeUrl = this.campaign.d;
                }
                else {
                    MRGSLog.vp("PlayableAdsController can not extract campaign from json");
                    // adViewRef is set by now, so unlike the earlier failures this dismisses the
                    // view and reports an uncompleted result.
                    this.closeAd(true);
                }
            }
        }
    }

    public final void closeAd(boolean uncompleted) {
        // Nothing is attached yet when the constructor fails early.
        if (this.adViewRef == null) {
            return;
        }
        o_2 fragment = (o_2) this.adViewRef.get();
        if (fragment != null) {
           fragment.dismiss();
            if (this.campaignHandler != null) {
                this.campaignHandler.trackShow(fragment.getActivity());
            }

            Bundle resultData = new Bundle();
            resultData.putBoolean("games.my.mrgs.advertising.callback.skipped", false);
            resultData.putBoolean("games.my.mrgs.advertising.callback.uncompleted", uncompleted);
            // -1 is the value of Activity.RESULT_OK. skipped is always false here, and uncompleted
            // carries the caller's flag. No result is sent when the referent is already gone.
            this.resultReceiver.send(-1, resultData);
            fragment.getActivity().finish();
        }
    }

    public static void openStoreLink(PlayableAdsController controller, String storeUrl) {
        Fragment fragment = (o_2) controller.adViewRef.get();
        if (fragment != null && controller.readyToOpen) {

            try {
                MRGSLog.vp("MRGSAdvertising openStoreLink: ".concat(String.valueOf(storeUrl)));
                // The click is tracked before the launch, so it is counted even when no activity
                // can handle the URL.
                if (controller.campaignHandler != null) {
                    controller.campaignHandler.trackClick(fragment.getActivity());
                }
                fragment.startActivity((new Intent("android.intent.action.VIEW", Uri.parse(storeUrl))));
                // This is cleared only on success. After ActivityNotFoundException, readyToOpen
                // stays true and a later call can retry.
                controller.readyToOpen = false;
            }
            catch (ActivityNotFoundException exc) {
                MRGSLog.vp("MRGSAdvertising openStoreLink error: browser not found");
            }
        }

    }
}
