/*
 * Handles WebView load errors and link clicks. On an error it logs the details, sends a generic
 * MRGSError to the presenter's result callback, then posts a SwitchRunnable on the presenter's
 * main handler. Clicked URLs are handed to a delayed DispatchRunnable instead of loading.
 */
package coppa;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import dispatch.DispatchRunnable;

import games.my.mrgs.MRGSError;
import games.my.mrgs.coppa.internal.ResultHandler;

import java.io.IOException;

import tasks.SwitchRunnable;

public final class CoppaWebViewClient extends WebViewClient {

    @NonNull public final CoppaHost presenter;
    @NonNull public final Handler handler;

    public CoppaWebViewClient(@NonNull final CoppaPresenter presenter) {
        this.handler = new Handler(Looper.getMainLooper());
        this.presenter = presenter;
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        final IOException exception = new IOException(description + " (" + errorCode + ")");
        // The cast always succeeds because the constructor only accepts a CoppaPresenter, although
        // the field is typed as the empty CoppaHost interface.
        final CoppaPresenter coppaPresenter = (CoppaPresenter) presenter;
        Log.e("MRGSCoppaPresenter", "WebView has exception, so we close dialog", exception);
        final MRGSError error = new MRGSError(0, "Unknown error");
        ResultHandler.sendError(coppaPresenter.resultCallback, error);
        coppaPresenter.mainHandler.post(new SwitchRunnable(coppaPresenter, 8));
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        handler.postDelayed(new DispatchRunnable(17, this, url), 128);
        // Returning true stops the WebView from loading the URL itself; the runnable runs on the
        // main thread after 128 ms.
        return true;
    }

    public interface CoppaHost {}

}
