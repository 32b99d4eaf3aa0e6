/*
 * Receives the distance, in CSS pixels, between the first text or e-mail input and the window
 * bottom, and shifts the page up when the keyboard would cover that input.
 */
package app.consent;

import android.util.DisplayMetrics;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import games.my.mrgs.MRGSLog;
import util.StringUtils;

/**
 * Keyboard offset calculations callback.
 */
public final class KeyboardOffsetCallback implements ValueCallback<String> {

    public final KeyboardLayoutListener listener;
    public final int keyboardHeight;

    public KeyboardOffsetCallback(KeyboardLayoutListener listener, int keyboardHeight) {
        this.listener = listener;
        this.keyboardHeight = keyboardHeight;
    }

    @Override
    public final void onReceiveValue(String value) {
        MRGSLog.d("Coppa web view visible value: " + value);
        // The script's result arrives as JSON text. No matching input gives "null", and empty
        // results are skipped, so only a number reaches parseDouble.
        if (StringUtils.isNotEmpty(value) && !value.equals("null") && !value.equals("\"\"")) {
            // Fractions are truncated, so 250.7 becomes 250.
            final int visibleHeight = (int) Double.parseDouble(value);
            final WebView web = listener.webView;
            final DisplayMetrics metrics = listener.dialog.getResources().getDisplayMetrics();
            // Converts the keyboard height from physical pixels to dp so it can be compared with
            // the page value; 840 px at density 2.625 gives 320.
            final int androidKeyboardHeight = (int) (keyboardHeight / (double) metrics.density);
            if (visibleHeight < androidKeyboardHeight && web.getProgress() == 100) {
                // With a keyboard of 320 and an input 200 above the bottom, diff is 120, and the
                // page's bottom offset becomes 120 plus the input's own height.
                int diff = androidKeyboardHeight - visibleHeight;
                web.evaluateJavascript("javascript:(function(){ " +
                        "function offsetInput(input){   " +
                        "var offsetHeight = parseInt(" + diff + " + input.clientHeight);   " +
                        "document.firstElementChild.style.position = 'relative';   " +
                        "document.firstElementChild.style.bottom = offsetHeight + 'px';" +
                        "};" +
                        "var elements = document.querySelectorAll('input');" +
                        "for(var i = 0; i < elements.length; i++){   " +
                        "if(elements[i].type.toLowerCase() == 'text' || elements[i].type.toLowerCase() == 'email'){       " +
                        "elements[i].addEventListener('focus', offsetInput(elements[i]));   " +
                        "}};" +
                        "})()", null);
            }
        }
    }
}
