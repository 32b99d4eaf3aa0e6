/*
 * WebChromeClient that catches requests to open a new window and turns them into URL strings
 * published on a shared flow. When the hit-test result already holds a URL, that URL is emitted at
 * once and no window is created. Otherwise a new WebView with a PopupWebViewClient is returned
 * through the window transport, and that client emits the URL of the popup's first navigation into
 * the same flow. Collectors read popupEventsFlow, a read-only view of popupEvents.
 */
package com.braviria.internal;

import android.content.Context;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;

public final class PopupChromeClient extends WebChromeClient {
    /**
     * With no replay and a one-slot buffer that drops the oldest value, tryEmit never fails. If
     * two URLs arrive before a collector takes them, only the newer one is kept, and a URL emitted
     * while no collector is active is lost.
     */
    public final MutableSharedFlow popupEvents = kotlinx.coroutines.flow.g.a(0, 1, BufferOverflow.DROP_OLDEST);
    public final SharedFlow popupEventsFlow = kotlinx.coroutines.flow.g.f(this.popupEvents);

    // A popup with a known URL is reported through popupEvents; otherwise a throwaway
    // WebView is handed over so its first navigation can be captured.
    @Override
    public final boolean onCreateWindow(WebView webView, boolean z, boolean z2, Message message) {
        boolean z3 = false;
        if (webView != null) {
            WebView.HitTestResult hitTestResult = webView.getHitTestResult();
            if (hitTestResult != null) {
                String str = hitTestResult.getExtra();
                ErrorReporter.ADS.log(new CreateWindowLogMessage(str));
                if (str != null && str.length() != 0) {
                    this.popupEvents.tryEmit(str);
                    // Returning false tells WebView that no new window was created.
                    return false;
                }
                ErrorReporter.ADS.log(null, EmptyHitTestLogMessage.INSTANCE);
                Context context = webView.getContext();
                if (context == null) {
                    ErrorReporter.ADS.log(null, MissingContextLogMessage.INSTANCE);
                } else if (message == null) {
                    ErrorReporter.ADS.log(null, MissingMessageLogMessage.INSTANCE);
                } else {
                    Object obj = message.obj;
                    WebView.WebViewTransport webViewTransport;
                    if (obj instanceof WebView.WebViewTransport) {
                        webViewTransport = (WebView.WebViewTransport) obj;
                    } else {
                        webViewTransport = null;
                    }
                    if (webViewTransport == null) {
                        ErrorReporter.ADS.log(null, MissingTransportLogMessage.INSTANCE);
                    } else {
                        try {
                            WebView webView2 = new WebView(context);
                            webView2.setWebViewClient(new PopupWebViewClient(this));
                            webViewTransport.setWebView(webView2);
                            // Sending the message completes the window request, so the new WebView
                            // receives the popup's navigation. z3 becomes true only after every
                            // step has succeeded.
                            message.sendToTarget();
                            z3 = true;
                        } catch (Throwable th) {
                            ErrorReporter.ADS.log(th, new WebViewCreateErrorMessage(th));
                        }
                    }
                }
            }
        }
        // Returns false on every failure path: a null view, a null hit test, a missing context,
        // message or transport, or an error thrown while building the view.
        return z3;
    }
}
