/*
 * Shows a web page in a WebView and returns a result string to the activity that called start. The
 * JSON in the "data" extra supplies the url and optional lists of exit redirect substrings and
 * allowed app schemes. onCreate fills those lists, builds a FrameLayout with the WebView under a
 * centered progress bar, and loads the page. Each navigation goes through processUrl, which closes
 * with the URL as the result, hands the URL to another app, consumes it, or lets the WebView load
 * it.
 */
package com.sellevan.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends AppCompatActivity {
    private final static String TAG = "WebViewActivity";

    private WebView webView;
    private ProgressBar loaderView;

    /**
     * These are substrings matched with contains, not whole URLs: any navigation URL that contains
     * one finishes the activity with that full URL as the result.
     */
    ArrayList<String> redirectUrlsToExit = new ArrayList<>();
    /**
     * When non-empty, only these schemes are sent to other apps, and every other URL with a scheme
     * is left to the WebView; when empty, the resource-based rules in processUrl apply instead.
     */
    ArrayList<String> allowedAppUrlSchemes = new ArrayList<>();

    public class WebClient extends WebViewClient {
        /**
         * Bound to the looper of the thread that creates the client, which is the UI thread during
         * onCreate, so the delayed hideLoader runs there.
         */
        final Handler handler = new Handler(Looper.myLooper());

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            final String url = request.getUrl().toString();

            Log.i("WebClient", url);

            // True tells the WebView the URL was handled and must not be loaded; false lets it
            // load normally.
            return processUrl(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // hide the loader 250 ms after the page has finished loading
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoader();
                }
            }, 250);
        }
    }

    private void addProgressBar(ViewGroup view) {
        loaderView = new ProgressBar(view.getContext());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        loaderView.setLayoutParams(params);
        view.addView(loaderView);
    }

    private void addWebView(ViewGroup view) {

        webView = new WebView(view.getContext());
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new WebClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setMinimumFontSize(1);
        webView.getSettings().setMinimumLogicalFontSize(1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        webView.setLayoutParams(params);
        view.addView(webView);
    }

    private void showLoader() {
        loaderView.setVisibility(View.VISIBLE);
    }

    public static void start(@NonNull Activity activity, @NonNull String data, int requestCode) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("data", data);
        // The result comes back to the caller's onActivityResult under requestCode, with the
        // string in the "data" extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * The lists are emptied first so navigation callbacks arriving before finish completes no
     * longer match a redirect or an allowed scheme. The result is always RESULT_OK, so callers
     * tell outcomes apart by the data string: "close" or the matched URL.
     */
    public void exit(String data) {
        redirectUrlsToExit.clear();
        allowedAppUrlSchemes.clear();

        Intent intent = new Intent();
        intent.putExtra("data", data);

        setResult(RESULT_OK, intent);
        finish();
    }


    public void hideLoader() {
        if (loaderView.getVisibility() == View.VISIBLE) {
            loaderView.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // configure the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        Intent intent = getIntent();
        String json = intent.getStringExtra("data");

        try {
            JSONObject params = new JSONObject(json);

            String url = params.optString("url");
            // optString returns an empty string for a missing key, so an absent url and an empty
            // url both end with "close" before any view is built.
            if (url.isEmpty()) {
                Log.d(TAG, "url cannot be null or empty");
                exit("close");
                return;
            }

            // These values are needed to identify the URL at which to return to the application.
            if (params.has("redirect_urls_to_exit")) {
                JSONArray redirectUrlsToExit = params.optJSONArray("redirect_urls_to_exit");
                for (int i = 0, count = redirectUrlsToExit.length(); i < count; i += 1) {
                    String urlItem = redirectUrlsToExit.getString(i);
                    this.redirectUrlsToExit.add(urlItem);
                }
            }

            if (params.has("allowed_app_url_schemes")) {
                JSONArray allowedAppUrlSchemes = params.optJSONArray("allowed_app_url_schemes");

                for (int i = 0, count = allowedAppUrlSchemes.length(); i < count; i += 1) {
                    String scheme = allowedAppUrlSchemes.getString(i);
                    this.allowedAppUrlSchemes.add(scheme);
                }
            }

            FrameLayout layout = new FrameLayout(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(layoutParams);

            // The WebView is added first and the progress bar second because later children of a
            // FrameLayout draw on top, which keeps the loader visible over the page.
            addWebView(layout);
            addProgressBar(layout);

            setContentView(layout);

            // Shown before loading starts; WebClient hides it 250 ms after onPageFinished.
            showLoader();

            webView.loadUrl(url);

        } catch (JSONException ex) {
            // Malformed JSON finishes without setResult, so the caller gets the default
            // RESULT_CANCELED with no data.
            Log.w(TAG, ex.toString());
            finish();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String package_name = getApplicationContext().getPackageName();
        // The menu is looked up by resource name in the app's package at runtime rather than
        // through a generated R constant.
        int menu_id = getApplicationContext().getResources().getIdentifier("menu_web_view", "menu", package_name);
        getMenuInflater().inflate(menu_id, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the whole activity with "close" instead of stepping back through the
        // WebView's history.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            exit("close");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String package_name = getApplicationContext().getPackageName();
        int resIdVariant = getApplicationContext().getResources().getIdentifier("action_close", "id", package_name);

        int iRes = item.getItemId();

        if (android.R.id.home == iRes || resIdVariant == iRes) {
            exit("close");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only when some activity can handle ACTION_VIEW for the URL and was started. No
     * handler, or any exception, gives false, which processUrl passes on so the WebView tries the
     * URL itself.
     */
    public boolean openApplication(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
            if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                startActivity(intent);
                return true;
            } else {
                Log.d(TAG, "No application");
            }
        } catch (Exception e) {
            Log.d(TAG, "The application does not support the transition");
        }

        return false;
    }

    /**
     * Redirect substrings are checked before any scheme rule, so a matching URL exits whatever its
     * scheme. Example with allowed schemes ["tel"]: a tel URL is opened in another app, while
     * mailto and http URLs return false and stay with the WebView.
     */
    public boolean processUrl(String url) {
        try {
            for (String redirectUrlToExit : redirectUrlsToExit) {
                if (url.contains(redirectUrlToExit)) {
                    exit(url);
                    return true;
                }
            }

            // we can`t process urls without scheme
            String scheme = Uri.parse(url).getScheme();
            // Relative or malformed URLs have no scheme; returning false leaves them to the
            // WebView.
            if (scheme == null) return false;

            if (!allowedAppUrlSchemes.isEmpty()) {
                // only the explicitly allowed schemes are opened in other apps
                if (allowedAppUrlSchemes.contains(scheme)) return openApplication(url);

                return false;
            }

            // allowedAppUrlSchemes is empty

            int resIdSchemes = getResources().getIdentifier("supported_url_schemes", "array", getPackageName());
            // Reached only when no allowed schemes were given. The array is found by name, and if
            // it is missing getStringArray throws, which the catch below turns into false.
            String[] supportedSchemes = getResources().getStringArray(resIdSchemes);

            // ignore urls with the game's own schemes
            for (String supportedScheme : supportedSchemes) {
                if (scheme.equals(supportedScheme)) {
                    Log.i(TAG, "Our game URL scheme, do nothing");
                    return true;
                }
            }

            // Web URLs stay in the WebView; every remaining scheme is offered to another app.
            if ("https".equals(scheme) || "http".equals(scheme)) {
                return false;
            }
            // open an app for other url schemes
            return openApplication(url);

        } catch (Exception e) {
            Log.d(TAG, "Exception raised during URL processing: " + e);
        }

        return false;
    }
}
