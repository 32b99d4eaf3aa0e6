/*
 * Runs a playable ad in a fragment held only weakly, so every use re-reads viewRef and does
 * nothing once the fragment is gone. The constructor parses the campaign from a Bundle; JsBridge
 * calls from the page go through openStoreLink, and PlayableWebViewClient switches views and
 * restarts the timers when a page loads, or closes on error. close dismisses the fragment, sends a
 * local broadcast with the outcome and finishes the activity.
 */
package ads.controllers;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.play.core.assetpacks.w_2;
import com.google.android.play.core.assetpacks.z0_2;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.advertising.internal.MRGSAdvertisingCampaign;
import games.my.mrgs.advertising.internal.f0_2;
import games.my.mrgs.advertising.internal.g_2;
import games.my.mrgs.utils.MRGSJson;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public final class PlayableAdController {
    /**
     * Started on each finished page load; its ticks write remainingSeconds and timerFinished back
     * into this controller.
     */
    public PlayableCountdownTimer closeTimer;
    /**
     * Created by the first startCountdown call and restarted on each finished page load; it counts
     * remainingTime down in whole seconds.
     */
    public CountDownTimer countdownTimer;
    public g_2 campaignTracker;
    public MRGSAdvertisingCampaign campaign;
    public int duration;
    public WeakReference<f0_2> viewRef;
    public int remainingTime;
    /**
     * Gate for openStoreLink: a launch happens only while this is true, and a successful launch
     * clears it.
     */
    public boolean ctaEnabled;
    public boolean timerFinished;
    public int remainingSeconds;
    public String storeUrl;

    public static void openStoreLink(PlayableAdController controller, String url) {
        Fragment fragment = controller.viewRef.get();
        if (fragment != null) {
            if (!controller.ctaEnabled) {
                return;
            }

            try {
                MRGSLog.vp("MRGSAdvertising openStoreLink: " + url);
                g_2 adController = controller.campaignTracker;
                if (adController != null) {
                    // The campaign tracker, if present, is given the fragment's activity before
                    // the store intent is started.
                    adController.a(fragment.getActivity());
                }

                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                fragment.startActivity(intent);
                // Cleared only after startActivity returns; on ActivityNotFoundException it stays
                // true, so a later call can try again.
                controller.ctaEnabled = false;
            } catch (ActivityNotFoundException e) {
                MRGSLog.vp("MRGSAdvertising openStoreLink error: browser not found");
            }

        }
    }

    /**
     * The uncompleted flag goes straight into the broadcast, while skipped is always false.
     * Nothing happens if the fragment has already been collected.
     */
    public void close(boolean uncompleted) {
        f0_2 fragment = viewRef.get();
        if (fragment != null) {
            fragment.dismiss();
            g_2 tracker = campaignTracker;
            if (tracker != null) {
                tracker.b(fragment.getActivity());
            }

            Intent data = new Intent("games.my.mrgs.advertising.callback");
            data.putExtra("games.my.mrgs.advertising.callback.skipped", false);
            data.putExtra("games.my.mrgs.advertising.callback.uncompleted", uncompleted);
            LocalBroadcastManager.getInstance(fragment.getActivity()).c(data);
            fragment.getActivity().finish();
        }

    }

    public void startCountdown(int seconds) {
        long msFuture = TimeUnit.SECONDS.toMillis(seconds);
        // Only the first call creates a timer; later calls are ignored even with another seconds
        // value. For seconds 30 it counts 30000 ms in 1000 ms steps.
        if (countdownTimer == null) {
            CountDownTimer timer = new CountDownTimer(msFuture, TimeUnit.SECONDS.toMillis(1L)) {
                @Override
                public void onFinish() {
                    // At the end remainingTime is forced to 0, and the tracker gets the
                    // application context rather than the fragment's activity.
                    remainingTime = 0;
                    if (campaignTracker != null) {
                        Context context = MRGService.getAppContext();
                        campaignTracker.b(context);
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    remainingTime = (int)TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                }
            };
            countdownTimer = timer;
            countdownTimer.start();
        }
    }

    public PlayableAdController(f0_2 fragment, Bundle data) {
        // viewRef is assigned first because close, called on the failure paths below, reads it.
        this.viewRef = new WeakReference<>(fragment);
        String campaignData = data.getString("campaign");
        if (campaignData == null) {
            MRGSLog.vp("PlayableAdsController can not extract campaign from intent");
            // On failure the constructor returns after closing, leaving campaign, campaignTracker
            // and storeUrl null and the counts at 0.
            close(true);
            return;
        }
        String payload = data.getString("payload");
        this.campaign = MRGSAdvertisingCampaign.a(MRGSJson.mapWithString(campaignData));
        if (this.campaign != null) {
            this.campaignTracker = new g_2(this.campaign, payload);
            this.duration = this.campaign.w;
            // Duration is scaled by the campaign's s value and truncated: duration 30 with s 0.5
            // gives 15.
            this.remainingTime = (int) ((double) this.duration * this.campaign.s);
            this.storeUrl = this.campaign.d;
        } else {
            MRGSLog.vp("PlayableAdsController can not extract campaign from json");
            close(true);
        }
    }

    /**
     * Logs each page console message with its level and text, then returns the WebChromeClient
     * default result.
     */
    public static final class ConsoleLogChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            String messageFormat = "PlayableAdsController WebView Console: ";
            String messageContents = String.format("%s - %s", message.messageLevel(), message.message());
            MRGSLog.vp(messageFormat + messageContents);
            return super.onConsoleMessage(message);
        }
    }

    /**
     * Methods callable from page JavaScript; all three funnel into openStoreLink, so each is
     * subject to the ctaEnabled gate.
     */
    public final class JsBridge {
        @JavascriptInterface
        public void open(String url) {
            MRGSLog.d("JavaScriptInterface open with url" + url);
            // A url is passed on only when z0_2.l accepts it; otherwise the call only logs.
            if (z0_2.l(url)) {
                PlayableAdController.openStoreLink(PlayableAdController.this, url);
            }

        }


        @JavascriptInterface
        public void openStoreUrl() {
            MRGSLog.d("JavaScriptInterface openStoreUrl");
            // openStoreUrl and onCTAClick behave the same, opening the campaign's storeUrl rather
            // than a url supplied by the page.
            PlayableAdController.openStoreLink(PlayableAdController.this, storeUrl);
        }

        @JavascriptInterface
        public void onCTAClick() {
            MRGSLog.d("JavaScriptInterface onCTAClick");
            PlayableAdController.openStoreLink(PlayableAdController.this, storeUrl);
        }
    }

    public final class PlayableWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
             super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // viewRef is read again before each view change, and each change is skipped on its own
            // if the fragment is gone.
            f0_2 fragment = viewRef.get();
            if (fragment != null) {
                fragment.d_3.setVisibility(View.GONE);
            }

            fragment = viewRef.get();
            if (fragment != null) {
                fragment.f.setVisibility(View.GONE);
            }

            fragment = viewRef.get();
            if (fragment != null) {
                fragment.g.setVisibility(View.VISIBLE);
            }
            // Both timers must already be set before a page finishes loading. cancel followed by
            // start restarts the countdown from its full length on every finished load, reloads
            // included.
            closeTimer.start();
            countdownTimer.cancel();
            countdownTimer.start();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            w_2.m(-10, campaign.a);
            close(true);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

    }
}
