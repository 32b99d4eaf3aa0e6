package games.my.mrgs.advertising.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.internal.d1_2;
import com.facebook.internal.r0_2;
import com.ironsource.dj_2;
import com.sellevan.city.android.R;

import app.ads.AdCountdownTimer;
import app.ads.JavascriptBridge;
import app.ads.PlayableAdsController;
import app.consent.ConsentDialog;
import app.consent.WebConsoleClient;
import app.gdpr.dialog.WindowFocusListener;
import drawable.CompatVectorDrawable;
import insets.InsetsHelper;
import app.tasks2.MultiTaskHandler;
import app.ui.widget.ClickRouter;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.utils.ThreadUtils;

import java.io.File;
import java.lang.ref.Reference;
import java.util.concurrent.TimeUnit;

/**
 * Shows a playable ad from cached files in a WebView. Timers and seconds live in the controller
 * created in onCreate.
 */
public class PlayableAdsFragment extends AdvertDialogFragment {

    public WebView webView;
    public ImageView backgroundImage;
    public TextView closeButton;
    public ProgressBar loadingBar;
    public ProgressBar closeProgress;
    public PlayableAdsController controller;

    public final static int DEFAULT_CODE = 0;

    public PlayableAdsFragment() {
        super(0);
    }

    /**
     * code is ignored, so both constructors build the same fragment.
     */
    public PlayableAdsFragment(int code) {
        super(0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        controller = new PlayableAdsController(this, arguments);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ConsentDialog(this, getActivity(), 3);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.playable_ads, container, false);

        webView = view.findViewById(R.id.webview);
        backgroundImage = view.findViewById(R.id.image);
        closeButton = view.findViewById(R.id.close_button);
        loadingBar = view.findViewById(R.id.progress_bar);
        closeProgress = view.findViewById(R.id.close_progress);

        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);

        webView.getSettings().setMinimumFontSize(1);
        webView.getSettings().setMinimumLogicalFontSize(1);
        webView.getSettings().setAllowFileAccess(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            com.mbridge.msdk.playercommon.exoplayer2.util.a_2.v(webView.getSettings());
        }

        TextView closeButton = this.closeButton;
        ProgressBar closeProgress = this.closeProgress;
        Resources res = getResources();
        CompatVectorDrawable closeButtonSelector = CompatVectorDrawable.create(res, R.drawable.ic_close_back, null);
        closeButton.setBackground(closeButtonSelector);
        closeProgress.setVisibility(View.VISIBLE);

        closeButton.setOnClickListener(new ClickRouter(this, 28));

        // Cutout insets exist only from API 28, matching the check in applyCutoutInsets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            closeButton.setOnApplyWindowInsetsListener(new dj_2(this, 2));
            closeProgress.setOnApplyWindowInsetsListener(new dj_2(this, 3));
        }

        ViewTreeObserver observer = view.getViewTreeObserver();
        WindowFocusListener focusListener = new WindowFocusListener(this, 1);
        observer.addOnWindowFocusChangeListener(focusListener);

        PlayableAdsController controller = this.controller;
        AdvertCampaign campaign = controller.campaign;
        Reference<PlayableAdsFragment> frag = controller.adViewRef;
        // The controller holds the fragment through a Reference. Each step below reads it again
        // and is skipped once it is cleared.
        PlayableAdsFragment hostFragment = frag.get();
        if (hostFragment != null) {
            WebView webView = hostFragment.webView;
            webView.setBackgroundColor(Color.BLACK);
            webView.setWebChromeClient(new WebConsoleClient(1));
            // The same bridge class is exposed under two script names, so pages calling either
            // name reach the controller.
            webView.addJavascriptInterface(new JavascriptBridge(controller), "FbPlayableAd");
            webView.addJavascriptInterface(new JavascriptBridge(controller), "mraid");
            webView.setWebChromeClient(new WebConsoleClient(1));
            webView.setWebViewClient(new d1_2(controller, 3));
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);

            int remaining = controller.durationSeconds;
            controller.secondsRemaining = remaining;
            // Created here without being started. onResume starts a close timer only after onPause
            // has cancelled and cleared this one.
            if (controller.closeTimer == null) {
                long durationMillis = TimeUnit.SECONDS.toMillis(remaining);
                controller.closeTimer = new AdCountdownTimer(controller, durationMillis);
            }

            // Runs for elapsedSeconds with 1-second ticks and starts at once.
            long durationMillis = TimeUnit.SECONDS.toMillis(controller.elapsedSeconds);
            if (controller.countdownTimer == null) {
                long intervalMillis = TimeUnit.SECONDS.toMillis(1L);
                AdCountdownTimer countdownTimer = new AdCountdownTimer(controller, durationMillis, intervalMillis);
                controller.countdownTimer = countdownTimer;
                countdownTimer.start();
            }

            hostFragment = frag.get();
            if (hostFragment != null) {
                Activity activity = hostFragment.getActivity();
                File cacheRoot = AdvertisingUtils.getCacheRoot(activity);
                File campaignDir = AdvertisingUtils.getCampaignDir(cacheRoot, campaign);
                String name = "mrgs_background.png";
                File file = new File(campaignDir, name);
                // The background image is optional. It is loaded off the main thread, then passed
                // to MultiTaskHandler.
                String absolutePath = !file.exists() ? null : file.getAbsolutePath();
                if (absolutePath != null) {
                    ThreadUtils.invokeInBackground(new r0_2(4, controller, absolutePath), new MultiTaskHandler(controller, 14));
                }

                MRGSLog.vp("PlayableAdsController show campaign id: " + campaign.id +
                        " image path: " + absolutePath);
            }

            hostFragment = frag.get();
            if (hostFragment != null) {
                hostFragment.loadingBar.setVisibility(View.VISIBLE);
            }

            hostFragment = frag.get();
            if (hostFragment != null) {
                Activity activity = hostFragment.getActivity();
                File cacheRoot = AdvertisingUtils.getCacheRoot(activity);
                File campaignDir = AdvertisingUtils.getCampaignDir(cacheRoot, campaign);
                String webPageName = "index.html";
                File webPage = new File(campaignDir, webPageName);
                String webPagePath = webPage.getAbsolutePath();
                String url = "file://" + webPagePath;
                hostFragment.webView.loadUrl(url);
            }

            hostFragment = frag.get();
            if (hostFragment != null) {
                // INVISIBLE keeps the button's layout space while hidden.
                hostFragment.closeButton.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
        PlayableAdsController controller = this.controller;
        // A CountDownTimer cannot be paused. Both timers are cancelled and cleared so that
        // onResume rebuilds them from secondsRemaining and elapsedSeconds.
        CountDownTimer countdownTimer = controller.closeTimer;
        if (countdownTimer != null) {
            countdownTimer.cancel();
            controller.closeTimer = null;
        }
        countdownTimer = controller.countdownTimer;
        if (countdownTimer != null) {
            countdownTimer.cancel();
            controller.countdownTimer = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        PlayableAdsController controller = this.controller;
        // Set on every resume.
        controller.readyToOpen = true;

        AdCountdownTimer countdownTimer = controller.closeTimer;
        int remaining = controller.secondsRemaining;
        if (countdownTimer == null) {
            if (countdownTimer == null) {
                long durationMillis = TimeUnit.SECONDS.toMillis(remaining);
                controller.closeTimer = new AdCountdownTimer(controller, durationMillis);
            }
            controller.closeTimer.start();
        }

        if (controller.countdownTimer == null) {
            long durationMillis = TimeUnit.SECONDS.toMillis(controller.elapsedSeconds);
            if (controller.countdownTimer == null) {
                long intervalMillis = TimeUnit.SECONDS.toMillis(1L);
                controller.countdownTimer = new AdCountdownTimer(controller, durationMillis, intervalMillis).start();
            }
            controller.countdownTimer.start();
        }
    }

    // shifts the view out of the display cutout once; the tag marks it as done
    public static void applyCutoutInsets(View view, WindowInsets windowInsets) {
        // These early returns leave the tag unset, so a later inset dispatch that has a cutout can
        // still apply.
        if (Build.VERSION.SDK_INT < 28) return;
        if (windowInsets.getDisplayCutout() == null) return;
        
        Boolean applied = (Boolean) view.getTag();
        if (applied != null) return;
        
        // Assumes the parent is a FrameLayout. Any other LayoutParams type throws
        // ClassCastException.
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) view.getLayoutParams();
        int rightMargin = layout.rightMargin;
        int safeRight = windowInsets.getDisplayCutout().getSafeInsetRight();
        // Adds to the existing margin. A margin of 16 with a safe inset of 80 gives 96. Without
        // the tag guard, each inset dispatch would add it again.
        int newRightMargin = rightMargin + safeRight;
        layout.rightMargin = newRightMargin;

        int topMargin = layout.topMargin;
        int safeTop = windowInsets.getDisplayCutout().getSafeInsetTop();
        int newTopMargin = topMargin + safeTop;
        layout.topMargin = newTopMargin;

        // This overwrites any other tag on the view.
        view.setTag(true);
        view.setLayoutParams(layout);
        view.requestLayout();

        InsetsHelper.consume(windowInsets);
    }
}
