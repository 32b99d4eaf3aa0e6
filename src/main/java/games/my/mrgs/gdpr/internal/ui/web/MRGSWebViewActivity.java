/*
 * Shows one page in a full-screen in-app browser with a centered spinner over it. launch packs the
 * title and URL into an Intent, and onCreate reads them back. If the URL is null or empty,
 * onCreate closes the screen at once; otherwise it builds a FrameLayout holding a WebView and a
 * ProgressBar in code and starts the load. The nested client hides the spinner shortly after a
 * page finishes. Both the back key and the action bar up arrow step back through the WebView's
 * history before closing the activity.
 */
package games.my.mrgs.gdpr.internal.ui.web;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Simple web view with loading progress bar.
 */

public class MRGSWebViewActivity extends AppCompatActivity {

    /**
     * Set in onCreate only after a non-empty URL is found; onBackPressed reads it to walk the page
     * history.
     */
    public WebView webView;
    /**
     * Kept as a field so the inner client can hide it once a page finishes.
     */
    public ProgressBar progressBar;

    // **********************************************************************************
    //   Public
    // **********************************************************************************

    /**
     * Show the web view.
     *
     * @param context Current context is needed to launch this activity.
     * @param title Activity title.
     * @param url Page URL.
     */
    public static void launch(@NonNull Context context, String title, @NonNull String url) {
        // The extra keys "title" and "url" must match the ones onCreate reads back.
        Intent intent = new Intent(context, MRGSWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    // **********************************************************************************
    //   Activity and WebView handler
    // **********************************************************************************
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        String title = intent.getStringExtra("title");
        // A missing title leaves the activity's default label in place.
        if (title != null) {
            setTitle(title);
        }

        String url = intent.getStringExtra("url");

        // TextUtils.isEmpty covers both null and "", so an intent without a URL closes the screen,
        // and return stops onCreate from building views for a finishing activity.
        if (TextUtils.isEmpty(url)) {
            Log.d("MRGSWebViewActivity", "url cannot be null or empty");
            finish();
            return;
        }

        FrameLayout rootView = new FrameLayout(this);
        // -1 is MATCH_PARENT in both directions, so the root fills the window.
        rootView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

        webView = new WebView(rootView.getContext());
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        // Without this client the spinner would never be hidden, and link taps would be handed to
        // other apps instead of loading in place.
        webView.setWebViewClient(new ProgressHidingWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A minimum of 1 drops the WebView's floor on font size, so text renders as small as the
        // page asks.
        webView.getSettings().setMinimumFontSize(1);
        webView.getSettings().setMinimumLogicalFontSize(1);
        // setSafeBrowsingEnabled exists only from API 26, which is why the version guard is
        // needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }
        webView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // The WebView is added first so that the progress bar, added later, draws above it in the
        // FrameLayout.
        rootView.addView(webView);

        progressBar = new ProgressBar(rootView.getContext());
        FrameLayout.LayoutParams progressBarLayoutParams =
                new FrameLayout.LayoutParams(-2, -2);
        progressBarLayoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressBarLayoutParams);
        rootView.addView(progressBar);

        setContentView(rootView);

        // The action bar exists only when the theme provides one, so this can be null.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        progressBar.setVisibility(View.VISIBLE);

        webView.loadUrl(url);
    }

    @Override
    public final void onBackPressed() {
        // Goes back one page while history exists; only at the first page does the activity itself
        // close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Routing the up arrow through onBackPressed gives it the same history-first behavior, and
        // returning true marks it handled.
        onBackPressed();
        return true;
    }

    // **********************************************************************************
    //   WebView client
    // **********************************************************************************

    public final class ProgressHidingWebViewClient extends WebViewClient {

        /**
         * Looper.myLooper() is the looper of the thread building the client, which is onCreate's
         * main thread, so the delayed runnable touches the view on the UI thread.
         */
        public final Handler handler = new Handler(Looper.myLooper());

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Hide the ProgressBar after a small fixed delay.
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // The check makes repeated finish events harmless, and INVISIBLE hides the
                    // spinner while keeping its layout space.
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }, 250);
        }
    }
}
