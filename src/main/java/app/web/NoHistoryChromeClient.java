/*
 * A web chrome client whose visited-history request is final and never calls its callback, so no
 * subclass can supply history.
 */
package app.web;

import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

public abstract class NoHistoryChromeClient extends WebChromeClient {

    @Override
    public final void getVisitedHistory(ValueCallback<String[]> callback) {
    }

}
