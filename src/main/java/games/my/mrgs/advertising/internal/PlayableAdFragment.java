/*
 * Shows a playable ad in a full-screen dialog fragment, with a WebView that loads the campaign's
 * local index.html, plus a skip view, a loading bar and a progress bar. onCreate builds a
 * PlayableAdsController from the fragment arguments. onCreateView inflates the layout, connects
 * the WebView to the controller's bridges and clients, prepares the timers, queues a load of an
 * optional background image and opens the page. Each step reads the fragment back through the
 * controller's fragmentRef and is skipped if that returns null. onPause drops both timers, and
 * onResume rebuilds and starts any timer that is missing.
 */
package games.my.mrgs.advertising.internal;

import android.app.Dialog;
import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.appsflyer.R;
import com.facebook.internal.h0_2;

import controllers.AdCountDownTimer;
import advertising.playable.PlayableAdsController;
import games.my.mrgs.MRGSLog;
import mrgs.device.ThreadUtils;

import java.io.File;
import java.lang.ref.Reference;
import java.util.concurrent.TimeUnit;

public final class PlayableAdFragment extends SdkInitDialogFragment {

  public PlayableAdsController controller;
  public TextView skipView;
  public ImageView imageView;
  public ProgressBar loadingBar;
  public ProgressBar progressBar;
  public WebView webView;

  /**
   * Shifts the view by the cutout's right and top safe insets only once, because the view's tag is
   * set afterwards and stops later inset dispatches from adding again. For example, a right inset
   * of 80 with a rightMargin of 16 gives 96, and a second call leaves it at 96. Nothing changes
   * below API 28.
   */
  public final void applyDisplayCutoutPadding(View view, WindowInsets insets) {
    if (Build.VERSION.SDK_INT >= 28) {
      DisplayCutout displayCutout = insets.getDisplayCutout();
      if (displayCutout != null && (Boolean) view.getTag() == null) {
        // The view's layout params must be FrameLayout.LayoutParams, so its parent must be a
        // FrameLayout.
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
        p.rightMargin += displayCutout.getSafeInsetRight();
        p.topMargin += displayCutout.getSafeInsetTop();
        view.setTag(true);
        view.setLayoutParams(p);
        view.requestLayout();
        androidx.work.impl.background.systemjob.a_2.j(insets);
      }
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The controller must exist before onCreateView, which reads its reference, timers and
    // campaign.
    controller = new PlayableAdsController(this, getArguments());
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new Dialog(getActivity(), 2132017565) {
      @Override
      public void onBackPressed() {
        // Back presses are ignored until the controller's countdownFinished flag is set.
        if (controller.countdownFinished) {
          controller.closeAd(false);
        }
      }
    };
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    final View v = inflater.inflate(2131558775, container, false);
    webView = (WebView) v.findViewById(R.id.webView);
    imageView = (ImageView) v.findViewById(R.id.image);
    skipView = (TextView) v.findViewById(2131362032);
    progressBar = (ProgressBar) v.findViewById(com.ironsource.sdk.mediation.R.id.progress_bar);
    loadingBar = (ProgressBar) v.findViewById(R.id.loading);

    WebView webView = this.webView;
    webView.setVerticalScrollBarEnabled(true);
    webView.setHorizontalScrollBarEnabled(false);
    webView.getSettings().setMinimumFontSize(1);
    webView.getSettings().setMinimumLogicalFontSize(1);
    webView.getSettings().setAllowFileAccess(true);
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      com.google.android.exoplayer2.d_2.s(webView.getSettings());
    }

    // Prepare skip button
    final View skipView = this.skipView;
    final View loadingBar = this.loadingBar;
    Resources resources = getResources();
    VectorDrawableCompat skipBackground = VectorDrawableCompat.create(resources, 2131231171, null);
    this.skipView.setBackground(skipBackground);
    this.loadingBar.setVisibility(View.VISIBLE);
    skipView.setOnClickListener(new com.applovin.impl.mediation.debugger.ui.testmode.d_2(this, 6));

    // The cutout listeners are only attached on API 28 and above, the same level the handlers
    // check for. Both the skip view and the loading bar use mode 0, which calls
    // applyDisplayCutoutPadding.
    if (Build.VERSION.SDK_INT >= 28) {
      skipView.setOnApplyWindowInsetsListener(new PlayableInsetsListener(this, 0));
      loadingBar.setOnApplyWindowInsetsListener(new AdInsetsListener(this, 0));
    }

    WindowFocusListener focusListener = new WindowFocusListener(this, 0);
    v.getViewTreeObserver().addOnWindowFocusChangeListener(focusListener);

    PlayableAdsController adsController = controller;
    Reference fragmentRef = adsController.fragmentRef;
    PlayableAdFragment target = (PlayableAdFragment) fragmentRef.get();
    // All of the setup below depends on the controller's reference still returning a fragment;
    // otherwise the view is returned without a page, bridges or timers.
    if (target != null) {
      // Configure the ad web view and its bridges
      WebView adWebView = target.webView;
      adWebView.setBackgroundColor(Color.BLACK);
      adWebView.setWebChromeClient(new PlayableAdsController.ChromeClient());
      // Two separate bridge instances of the same class are exposed to page scripts under the
      // names FbPlayableAd and mraid.
      adWebView.addJavascriptInterface(adsController.new JsBridge(), "FbPlayableAd");
      adWebView.addJavascriptInterface(adsController.new JsBridge(), "mraid");
      adWebView.setWebChromeClient(new PlayableAdsController.ChromeClient());
      adWebView.setWebViewClient(adsController.new WebClient());
      adWebView.getSettings().setJavaScriptEnabled(true);
      adWebView.getSettings().setDomStorageEnabled(true);

      // Resets the remaining timeout to the full timeoutSeconds, which is the value onResume uses
      // when it rebuilds the timer.
      int timeout = adsController.currentTimeoutSeconds = adsController.timeoutSeconds;
      // The timer is created only if none exists, and is not started here; for example, 30 seconds
      // becomes 30000 ms.
      if (adsController.timeoutTimer == null) {
        long toMillis = TimeUnit.SECONDS.toMillis(timeout);
        adsController.timeoutTimer = new AdCountDownTimer(adsController, toMillis);
      }
      adsController.createProgressTimer(adsController.progressTime);

      // Load the background image in the background, if present
      Fragment owner = (PlayableAdFragment) fragmentRef.get();
      MRGSAdvertisingCampaign campaign = adsController.campaign;
      if (owner != null) {
        // The background image must be named mrgs_background.png in the campaign directory. If the
        // file is missing, backgroundPath stays null, no load is queued, and the log shows null.
        File campaignDir = CampaignFiles.getCampaignDir(campaign, CampaignFiles.getRootDir(owner.getActivity()));
        File backgroundFile = new File(campaignDir, "mrgs_background.png");
        String backgroundPath = null;
        if (backgroundFile.exists()) {
          backgroundPath = backgroundFile.getAbsolutePath();
        }
        if (backgroundPath != null) {
          h0_2 loader = new h0_2(2, adsController, backgroundPath);
          com.unity3d.services.core.webview.a_2 callback = new com.unity3d.services.core.webview.a_2(adsController, 1);
          // The loader and callback each receive the controller and are queued together as one
          // ThreadUtils task.
          ThreadUtils.runAsync(new ThreadUtils.Task<>(loader, callback));
        }
        MRGSLog.vp("PlayableAdsController show campaign id: " + campaign.id + " image path: " + backgroundPath);
      }

      PlayableAdFragment progressOwner = (PlayableAdFragment) fragmentRef.get();
      if (progressOwner != null) {
        progressOwner.progressBar.setVisibility(View.VISIBLE);
      }

      // Open the campaign page from local storage
      PlayableAdFragment pageOwner = (PlayableAdFragment) fragmentRef.get();
      if (pageOwner != null) {
        File campaignDir = CampaignFiles.getCampaignDir(campaign, CampaignFiles.getRootDir(pageOwner.getActivity()));
        String url = android.support.v4.media.d_2.k("file://", new File(campaignDir, "index.html").getAbsolutePath());
        pageOwner.webView.loadUrl(url);
      }

      PlayableAdFragment skipOwner = (PlayableAdFragment) fragmentRef.get();
      if (skipOwner != null) {
        // INVISIBLE hides the skip view while keeping its layout space.
        skipOwner.skipView.setVisibility(View.INVISIBLE);
      }
    }
    return v;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Each timer is cancelled and then nulled. The null is what tells onResume to rebuild it.
    PlayableAdsController adsController = controller;
    CountDownTimer timeoutTimer = adsController.timeoutTimer;
    if (timeoutTimer != null) {
      timeoutTimer.cancel();
      adsController.timeoutTimer = null;
    }
    CountDownTimer progressTimer = adsController.progressTimer;
    if (progressTimer != null) {
      progressTimer.cancel();
      adsController.progressTimer = null;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    PlayableAdsController adsController = controller;
    // The visible flag is set on every resume and is not cleared anywhere in this class.
    adsController.visible = true;
    if (adsController.timeoutTimer == null) {
      // The rebuilt timeout timer runs for the full currentTimeoutSeconds, not for the time that
      // was left when it was paused.
      long toMillis = TimeUnit.SECONDS.toMillis(adsController.currentTimeoutSeconds);
      adsController.timeoutTimer = new AdCountDownTimer(adsController, toMillis);
      adsController.timeoutTimer.start();
    }
    // Only a missing timer is rebuilt and started, so a resume that follows no pause leaves the
    // existing timers as they are.
    if (adsController.progressTimer == null) {
      adsController.createProgressTimer(adsController.progressTime);
      adsController.progressTimer.start();
    }
  }
}
