/*
 * Error with code 20011 and a fixed message saying WebView is unavailable. Flags 4 keeps that
 * message.
 */
package com.braviria.internal;

public final class WebViewUnavailableException extends BraviriaBaseException {
    public WebViewUnavailableException() {
        super("WebView is not available on this device.", 20011, 4);
    }
}
