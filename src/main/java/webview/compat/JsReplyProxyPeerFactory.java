/*
 * Callable that JsMessageListener passes to getOrCreatePeer. Each call builds a new
 * JsReplyProxyPeer around the boundary it was given.
 */
package webview.compat;

import java.util.concurrent.Callable;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

public final class JsReplyProxyPeerFactory implements Callable<Object> {
    public final JsReplyProxyBoundaryInterface boundary;

    public JsReplyProxyPeerFactory(JsReplyProxyBoundaryInterface boundary0) {
        boundary = boundary0;
    }

    @Override
    public Object call() {
        return new JsReplyProxyPeer(boundary);
    }
}
