/*
 * Runs a JavaScript string through evaluateJavascript on adView.c as a Runnable, with no result
 * callback.
 */
package ads.injection;

import android.os.Build;
import android.util.Log;

import com.ironsource.sdk.b.b_2;

public final class JavaScriptInjector implements Runnable {
    @Override
    public void run() {
        try {
            this.adView.c.evaluateJavascript(this.script, null);
        } catch (Throwable e) {
            Log.e(adView.e, "injectJavaScriptIntoWebView | Error while trying inject JS into external adUnit: " + this.adUnitId + "Android API level: " + Build.VERSION.SDK_INT);
        }
    }

    public String adUnitId;
    public b_2 adView;
    public String script;
    public JavaScriptInjector(b_2 adView, String script, String str) {
        this.adView = adView;
        this.script = script;
        this.adUnitId = str;
    }
}
