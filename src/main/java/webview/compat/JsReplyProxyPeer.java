/*
 * Wraps a JsReplyProxyBoundaryInterface as a JsReplyProxyBase that JsMessageListener hands to its
 * listener, keeping the boundary for replies.
 */
package webview.compat;

import androidx.annotation.NonNull;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

import web.messaging.JsReplyProxyBase;

public final class JsReplyProxyPeer extends JsReplyProxyBase {
    public JsReplyProxyBoundaryInterface boundary;

    public JsReplyProxyPeer(@NonNull JsReplyProxyBoundaryInterface boundary0) {
        boundary = boundary0;
    }
}
