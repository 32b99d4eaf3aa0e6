/*
 * Drives a playable HTML ad shown in a PlayableAdsFragment. The constructor reads the result
 * receiver and campaign JSON from the launch extras, the WebView clients and JavaScript bridge
 * react to page loading and taps, and closeAd reports back to the caller. Once the page finishes
 * loading, the close-button countdown and the seconds-tracking progress timer both start, so both
 * must exist by then. Store opens, show reports and the final result all go through the fragment
 * held weakly in viewRef, and each step skips its view work once that fragment has been collected.
 */
package advertising.playable;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.ResultReceiver;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.os.BundleCompat;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.advertising.internal.AdvertisingUtils;
import games.my.mrgs.advertising.internal.CampaignEventSender;
import games.my.mrgs.advertising.internal.MRGSAdvertisingCampaign;
import games.my.mrgs.advertising.internal.PlayableAdsFragment;
import games.my.mrgs.utils.MRGSJson;

import util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class PlayableAdsController {
    public final ResultReceiver resultReceiver;
    public WeakReference<PlayableAdsFragment> viewRef;
    public PlayableCountdownTimer countdownTimer;
    public CountDownTimer progressTimer;
    public boolean countdownFinished;
    public int remainingSeconds;
    public int displaySeconds;
    public int duration;
    public MRGSAdvertisingCampaign campaign;
    public @Nullable
    CampaignEventSender statTracker;
    public boolean canOpenStore;
    public String storeUrl;

    public PlayableAdsController(final PlayableAdsFragment view, final Bundle extras) {
        // The caller must put a ResultReceiver under "result_receiver"; without it nothing can be
        // reported, so setup stops here and closeAd returns at once because viewRef is still null.
        resultReceiver = BundleCompat.getParcelable(extras, "result_receiver", ResultReceiver.class);
        if (resultReceiver == null) {
            MRGSLog.vp("PlayableAdsController can not extract result receiver from intent");
            closeAd(true);
            return;
        }
        final String campaignJsonStr = extras.getString("campaign");
        if (campaignJsonStr == null) {
            MRGSLog.vp("PlayableAdsController can not extract campaign from intent");
            closeAd(true);
            return;
        }
        final String payload = extras.getString("payload");
        // viewRef is assigned only after both extras checks pass, so the campaign failure below is
        // the one constructor path where closeAd really dismisses the view.
        this.viewRef = new WeakReference<>(view);
        final MRGSMap campaignJson = MRGSJson.mapWithString(campaignJsonStr);
        campaign = MRGSAdvertisingCampaign.fromMap(campaignJson);
        if (campaign != null) {
            statTracker = new CampaignEventSender(campaign, payload);
            duration = campaign.skipTime;
            // Seconds until the show is reported: skipTime scaled by sendTime and cast to int, the
            // figure tracked by the progress timer.
            remainingSeconds = (int) (duration * campaign.sendTime);
            storeUrl = campaign.link;
        } else {
            MRGSLog.vp("PlayableAdsController can not extract campaign from json");
            closeAd(true);
        }
    }

    /**
     * Methods the page's JavaScript can call; WebView runs them on its own background thread, not
     * the UI thread. All three funnel into openStore, so its one-shot canOpenStore gate covers
     * each of them.
     */
    public final class PlayableJsInterface {
        @JavascriptInterface
        public void openStoreUrl() {
            MRGSLog.d("JavaScriptInterface openStoreUrl");
            openStore(PlayableAdsController.this, storeUrl);
        }

        @JavascriptInterface
        public void onCTAClick() {
            MRGSLog.d("JavaScriptInterface onCTAClick");
            openStore(PlayableAdsController.this, storeUrl);
        }

        @JavascriptInterface
        public void open(String url) {
            MRGSLog.d("JavaScriptInterface open with url" + url);
            // Only a non-empty url is opened; otherwise the call does nothing.
            if (StringUtils.isNotEmpty(url)) {
                openStore(PlayableAdsController.this, url);
            }
        }
    }

    public final class PlayableWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // The default returns false, so the WebView loads every navigation itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode,
                                    final String description,
                                    final String failingUrl) {
            // Any load error ends the ad as uncompleted after reporting a metric for this
            // campaign's id.
            AdvertisingUtils.reportMetric(-10, campaign.id);
            closeAd(true);
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            // Each view is re-read from viewRef and null-checked, so a collected fragment just
            // skips the visibility changes while the timers below still start.
            PlayableAdsFragment view2 = viewRef.get();
            if (view2 != null) {
                view2.loadingBar.setVisibility(View.GONE);
            }
            PlayableAdsFragment view1 = viewRef.get();
            if (view1 != null) {
                view1.backgroundImage.setVisibility(View.GONE);
            }
            PlayableAdsFragment view3 = viewRef.get();
            if (view3 != null) {
                view3.closeButton.setVisibility(View.VISIBLE);
            }

            // Requires countdownTimer to be assigned and startCountdown to have created
            // progressTimer beforehand. Cancelling and then starting progressTimer restarts it
            // from its full length, so the show-report clock counts from page load rather than
            // from when startCountdown ran.
            countdownTimer.start();
            progressTimer.cancel();
            progressTimer.start();
        }
    }

    public static final class PlayableConsoleClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
            // Forwards page console output with its level to the SDK log; returning super's result
            // keeps WebView's default handling.
            MRGSLog.vp("PlayableAdsController WebView Console: " + String.format("%s - %s", consoleMessage.messageLevel(), consoleMessage.message()));
            return super.onConsoleMessage(consoleMessage);
        }
    }

    /**
     * Does nothing when the fragment is gone or canOpenStore is false. The click is reported
     * before the intent launches, and canOpenStore is cleared only after startActivity succeeds,
     * so at most one store opening goes through while a failed launch leaves the gate open for
     * another try.
     */
    public static void openStore(PlayableAdsController playableAdsController, String url) {
        PlayableAdsFragment view = playableAdsController.viewRef.get();
        if (view == null || !playableAdsController.canOpenStore) {
            return;
        }
        try {
            MRGSLog.vp("MRGSAdvertising openStoreLink: " + url);
            CampaignEventSender statTracker = playableAdsController.statTracker;
            if (statTracker != null) {
                statTracker.reportClick(view.getActivity());
            }
            view.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            playableAdsController.canOpenStore = false;
        } catch (ActivityNotFoundException e) {
            MRGSLog.vp("MRGSAdvertising openStoreLink error: browser not found");
        }
    }

    /**
     * uncomplete tells the receiver whether the ad ended early; skipped is always sent as false.
     */
    public final void closeAd(boolean uncomplete) {
        // Nothing is attached yet when the constructor fails early.
        if (viewRef == null) {
            return;
        }
        PlayableAdsFragment view = viewRef.get();
        if (view != null) {
            view.dismiss();
            CampaignEventSender statTracker = this.statTracker;
            if (statTracker != null) {
                // Here the show is reported with the fragment's activity, whereas the progress
                // timer's onFinish uses the application context.
                statTracker.reportShow(view.getActivity());
            }
            Bundle cb = new Bundle();
            cb.putBoolean("games.my.mrgs.advertising.callback.skipped", false);
            cb.putBoolean("games.my.mrgs.advertising.callback.uncompleted", uncomplete);
            resultReceiver.send(Activity.RESULT_OK, cb);
            // Finishing the host activity after the result is sent closes the whole ad screen, not
            // just the fragment.
            view.getActivity().finish();
        }
    }

    /**
     * Creates progressTimer only on the first call; while the field is non-null, later calls do
     * nothing, even with a different value. The parameter shadows the field of the same name. For
     * example, startCountdown(15) builds a 15000 ms timer ticking every 1000 ms.
     */
    public final void startCountdown(int remainingSeconds) {
        long countdownTimeInMilliseconds = TimeUnit.SECONDS.toMillis(remainingSeconds);
        long tickInterval = TimeUnit.SECONDS.toMillis(1);

        if (progressTimer == null) {
            progressTimer = new CountDownTimer(countdownTimeInMilliseconds, tickInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Mirrors the time left into the field in whole seconds, truncated: 9400 ms
                    // left gives 9.
                    PlayableAdsController.this.remainingSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    PlayableAdsController.this.remainingSeconds = 0;
                    if (statTracker != null) {
                        // The application context is used because the fragment may already be gone
                        // when the timer runs out.
                        Context context = MRGService.getAppContext();
                        statTracker.reportShow(context);
                    }
                }
            };
            progressTimer.start();
        }
    }
}
