/*
 * Detects the soft keyboard opening or closing on each layout pass of the COPPA WebView and
 * adjusts the page so text and e-mail inputs stay visible. On open it asks the page how far the
 * first such input sits above the window bottom and hands the answer to KeyboardOffsetCallback. On
 * close it resets the page's offset. The dialog's keyboardShown flag makes each transition act
 * once.
 */
package app.consent;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

/**
 * Keyboard layout change listener.
 */
public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final CoppaDialog dialog;
    public final View rootView;
    public final WebView webView;

    public KeyboardLayoutListener(CoppaDialog dialog, View rootView, WebView webView) {
        this.dialog = dialog;
        this.rootView = rootView;
        this.webView = webView;
    }

    @Override
    public final void onGlobalLayout() {
        // Calculate the keyboard height from the root view height and the visible display frame
        Rect r = new Rect();
        final int rootHeight = rootView.getHeight();
        rootView.getWindowVisibleDisplayFrame(r);
        // A positive result counts as open. A root height of 2000 with a visible frame from 0 to
        // 1200 gives 800, while with no keyboard the frame reaches 2000 and the result is 0 or
        // below.
        final int keyboardHeight = rootHeight - (r.bottom + r.top);
        if (keyboardHeight > 0) {
            if (!dialog.keyboardShown) {
                dialog.keyboardShown = true;
                // Scripts run only once the page reports 100% progress; a keyboard change during
                // loading updates the flag but is not applied to the page.
                if (webView.getProgress() == 100) {
                    final KeyboardOffsetCallback callback = new KeyboardOffsetCallback(this, keyboardHeight);
                    webView.evaluateJavascript("javascript:(function(){" +
                            "var elements = document.querySelectorAll('input');" +
                            "for(var i = 0; i < elements.length; i++){   " +
                            "if(elements[i].type.toLowerCase() == 'text' || elements[i].type.toLowerCase() == 'email'){       " +
                            "return (window.outerHeight - elements[i].getBoundingClientRect().bottom);   " +
                            "}};" +
                            "})()", callback);
                }
            }
        } else {
            if (dialog.keyboardShown) {
                dialog.keyboardShown = false;
                if (webView.getProgress() == 100) {
                    // Sets the root element's bottom offset back to 0 px, undoing the shift
                    // applied on open.
                    webView.loadUrl("javascript:(function(){" +
                            "var elements = document.querySelectorAll('input');" +
                            "for(var i = 0; i < elements.length; i++){   " +
                            "if(elements[i].type.toLowerCase() == 'text' || elements[i].type.toLowerCase() == 'email'){      " +
                            "document.firstElementChild.style.bottom = 0 + 'px';   " +
                            "}};" +
                            "})()", null);
                }
            }
        }
    }

}
