package games.my.mrgs.advertising.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sellevan.city.android.R;

import advertising.playable.PlayableAdsController;
import advertising.playable.PlayableCountdownTimer;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.utils.ThreadUtils;

import java.io.File;
import java.lang.ref.Reference;
import java.util.concurrent.TimeUnit;

public class PlayableAdsFragment extends AdvertDialogFragment {

    public WebView webView;
    public ImageView backgroundImage;
    public TextView closeButton;
    public ProgressBar loadingBar;
    public ProgressBar closeProgress;
    /**
     * Created in onCreate, which runs before onCreateDialog and onCreateView, so both of them can
     * use it.
     */
    public PlayableAdsController controller;

    public final static int DEFAULT_CODE = 0;

    public PlayableAdsFragment() {
        super(0);
    }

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
        // Back presses are ignored until the controller's countdown has finished.
        return new Dialog(getActivity(), R.style.NotTranslucentTheme) {
            @Override
            public void onBackPressed() {
                if (controller.countdownFinished) {
                    controller.closeAd(false);
                }
            }
        };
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
            webView.getSettings().setSafeBrowsingEnabled(false);
        }

        TextView closeButton = this.closeButton;
        ProgressBar closeProgress = this.closeProgress;
        Resources res = getResources();
        VectorDrawableCompat closeButtonSelector = VectorDrawableCompat.create(res, R.drawable.ic_close_back, null);
        closeButton.setBackground(closeButtonSelector);
        // The progress view starts visible, while the close button itself is made invisible at the
        // end of onCreateView.
        closeProgress.setVisibility(View.VISIBLE);

        // The close button only closes once the countdown has finished.
        closeButton.setOnClickListener(v -> {
            if (controller.countdownFinished) {
                controller.closeAd(false);
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Both views share one listener; applyCutoutInsets marks each view with a tag so its
            // margins shift only once.
            View.OnApplyWindowInsetsListener insetsListener = (v, insets) -> {
                applyCutoutInsets(v, insets);
                return insets;
            };
            closeButton.setOnApplyWindowInsetsListener(insetsListener);
            closeProgress.setOnApplyWindowInsetsListener(insetsListener);
        }

        ViewTreeObserver observer = view.getViewTreeObserver();
        ImmersiveFocusListener focusListener = new ImmersiveFocusListener(this, 0);
        observer.addOnWindowFocusChangeListener(focusListener);

        PlayableAdsController controller = this.controller;
        MRGSAdvertisingCampaign campaign = controller.campaign;
        Reference<PlayableAdsFragment> frag = controller.viewRef;
        // The controller refers back to this fragment weakly. The reference is read again before
        // each step below, so any step is skipped if the fragment has gone.
        PlayableAdsFragment hostFragment = frag.get();
        if (hostFragment != null) {
            WebView webView = hostFragment.webView;
            webView.setBackgroundColor(Color.BLACK);
            webView.setWebChromeClient(new PlayableAdsController.PlayableConsoleClient());
            // One interface class is registered under two JavaScript names, so the page can call
            // it as either FbPlayableAd or mraid.
            webView.addJavascriptInterface(controller.new PlayableJsInterface(), "FbPlayableAd");
            webView.addJavascriptInterface(controller.new PlayableJsInterface(), "mraid");
            webView.setWebChromeClient(new PlayableAdsController.PlayableConsoleClient());
            webView.setWebViewClient(controller.new PlayableWebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);

            // displaySeconds starts at duration so onResume can rebuild the countdown from it. A
            // duration of 30 gives a 30000 ms timer, created only when none exists yet.
            int remaining = controller.duration;
            controller.displaySeconds = remaining;
            if (controller.countdownTimer == null) {
                long durationMillis = TimeUnit.SECONDS.toMillis(remaining);
                controller.countdownTimer = new PlayableCountdownTimer(controller, durationMillis);
            }

            // Runs for remainingSeconds with 1-second ticks and starts at once.
            controller.startCountdown(controller.remainingSeconds);

            hostFragment = frag.get();
            if (hostFragment != null) {
                Activity activity = hostFragment.getActivity();
                File cacheRoot = AdvertisingUtils.getCacheRoot(activity);
                File campaignDir = AdvertisingUtils.getCampaignDir(cacheRoot, campaign);
                String name = "mrgs_background.png";
                File file = new File(campaignDir, name);
                // Null when no background was cached; then nothing is decoded and the log shows
                // "null".
                String absolutePath = !file.exists() ? null : file.getAbsolutePath();
                if (absolutePath != null) {
                    // The file is decoded off the UI thread, and only setImageBitmap is posted
                    // back to it, since views may only be touched there.
                    ThreadUtils.invokeInBackground(() -> {
                        Bitmap background = BitmapFactory.decodeFile(absolutePath);
                        ThreadUtils.runOnUiThread(() -> backgroundImage.setImageBitmap(background));
                    });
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
                // The close button stays hidden while the countdown runs.
                hostFragment.closeButton.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
        PlayableAdsController controller = this.controller;
        // Both timers are set to null after cancelling, so onResume can tell that they must be
        // rebuilt.
        CountDownTimer countdownTimer = controller.countdownTimer;
        if (countdownTimer != null) {
            countdownTimer.cancel();
            controller.countdownTimer = null;
        }
        countdownTimer = controller.progressTimer;
        if (countdownTimer != null) {
            countdownTimer.cancel();
            controller.progressTimer = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        PlayableAdsController controller = this.controller;
        // Set again on every resume.
        controller.canOpenStore = true;

        PlayableCountdownTimer countdownTimer = controller.countdownTimer;
        int remaining = controller.displaySeconds;
        // Only a timer that had to be rebuilt, after onPause cleared it, is started here. It runs
        // for the current displaySeconds rather than the full duration.
        if (countdownTimer == null) {
            if (countdownTimer == null) {
                long durationMillis = TimeUnit.SECONDS.toMillis(remaining);
                controller.countdownTimer = new PlayableCountdownTimer(controller, durationMillis);
            }
            controller.countdownTimer.start();
        }

        // The progress timer is restarted only after onPause has cleared it.
        if (controller.progressTimer == null) {
            controller.startCountdown(controller.remainingSeconds);
        }
    }

    // shifts the view out of the display cutout once; the tag marks it as done
    public static void applyCutoutInsets(View view, WindowInsets windowInsets) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        if (windowInsets.getDisplayCutout() == null) return;
        
        // Any non-null tag means the shift was already done. For example, a right margin of 16
        // with a safe right inset of 80 becomes 96.
        Boolean applied = (Boolean) view.getTag();
        if (applied != null) return;
        
        // The view must sit in a FrameLayout, or this cast throws ClassCastException.
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) view.getLayoutParams();
        int rightMargin = layout.rightMargin;
        int safeRight = windowInsets.getDisplayCutout().getSafeInsetRight();
        int newRightMargin = rightMargin + safeRight;
        layout.rightMargin = newRightMargin;

        int topMargin = layout.topMargin;
        int safeTop = windowInsets.getDisplayCutout().getSafeInsetTop();
        int newTopMargin = topMargin + safeTop;
        layout.topMargin = newTopMargin;

        view.setTag(true);
        view.setLayoutParams(layout);
        view.requestLayout();

        windowInsets.consumeDisplayCutout();
    }
}
