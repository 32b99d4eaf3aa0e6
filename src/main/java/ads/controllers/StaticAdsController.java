/*
 * Builds the state of a static ad dialog from a saved Bundle. It parses the "campaign" JSON into
 * an MRGSAdvertisingCampaign, creates a g_2 from it and the optional "payload", and records an
 * expiry time and store URL. If the string is missing or does not parse, the dialog is dismissed
 * at once and a local broadcast reports the ad as uncompleted.
 */
package ads.controllers;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.advertising.internal.MRGSAdvertisingCampaign;
import games.my.mrgs.advertising.internal.g_2;
import games.my.mrgs.advertising.internal.i0_2;
import games.my.mrgs.utils.MRGSJson;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import util.Optional;

public final class StaticAdsController {

    /**
     * Held weakly so this controller does not keep a dismissed dialog alive; dismissAndNotify does
     * nothing once it has been collected.
     */
    public WeakReference<i0_2> dialogRef;

    public MRGSAdvertisingCampaign campaign;

    public g_2 controller;

    /**
     * Starts empty; nothing in the constructor fills it.
     */
    public Optional<BitmapDrawable> closeIcon = (Optional<BitmapDrawable>) Optional.EMPTY;

    public String storeUrl;

    /**
     * Wall-clock deadline equal to construction time plus campaign.x seconds, so x of 30 gives now
     * + 30000 ms.
     */
    public long expiryTimeMillis;

    public boolean closed;


    public StaticAdsController(@NonNull i0_2 dialog, @NonNull Bundle savedInstanceState) {

        dialogRef = new WeakReference<>(dialog);

        final String campaignJson = savedInstanceState.getString("campaign");

        if (null == campaignJson) {
            MRGSLog.d("StaticAdsController can not extract campaign from intent");
            dismissAndNotify(true);
            // Returning here leaves campaign, controller and storeUrl null, so callers must not
            // assume the constructor filled them.
            return;
        }

        final String payload = savedInstanceState.getString("payload");

        campaign = MRGSAdvertisingCampaign.a(MRGSJson.mapWithString(campaignJson));
        if (null != campaign) {
            controller = new g_2(campaign, payload);
            final long now = System.currentTimeMillis();

            expiryTimeMillis = now + TimeUnit.SECONDS.toMillis(campaign.x);
            storeUrl = campaign.d;
        } else {
            MRGSLog.d("StaticAdsController can not extract campaign from json");
            dismissAndNotify(true);
        }
    }

    /**
     * Both failure paths call this from the constructor, so it can run before any field except
     * dialogRef is set.
     */
    public final void dismissAndNotify(boolean uncompleted) {
        final i0_2 dialog = dialogRef.get();
        if (null != dialog) {
            dialog.dismiss();
            final Intent intent = new Intent("games.my.mrgs.advertising.callback");
            // The skipped extra is always false here; only uncompleted varies with the argument.
            intent.putExtra("games.my.mrgs.advertising.callback.skipped", false);
            intent.putExtra("games.my.mrgs.advertising.callback.uncompleted", uncompleted);
            // The broadcast uses the dialog's activity, so it is sent only while the dialog is
            // still reachable.
            LocalBroadcastManager.getInstance(dialog.getActivity()).c(intent);
        }
    }
}
