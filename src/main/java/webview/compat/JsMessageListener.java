/*
 * Adapts WebView support-library message callbacks to a WebViewCompat.WebMessageListener. Each
 * incoming message is wrapped with ProxyFactory as boundary interfaces, and its ports become
 * MessagePort objects. Its payload becomes a MessagePayload: typed when WEB_MESSAGE_ARRAY_BUFFER
 * is supported, taken from the plain data otherwise. The reply handle becomes a JsReplyProxyPeer,
 * and the listener receives view, payload, origin, frame flag and peer.
 */
package webview.compat;

import android.net.Uri;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationHandler;

import ads.proxy.ProxyFactory;
import ports.MessagePortBase;
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;

import web.messaging.MessagePayload;
import web.messaging.WebViewCompat;

public final class JsMessageListener implements WebMessageListenerBoundaryInterface {

    public WebViewCompat.WebMessageListener listener;

    public JsMessageListener(@NonNull WebViewCompat.WebMessageListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public String[] getSupportedFeatures() {
        // Advertises exactly one feature to the WebView side.
        return new String[]{"WEB_MESSAGE_LISTENER"};
    }

    @Override
    public void onPostMessage(@NonNull WebView view,
                              @NonNull InvocationHandler messageObject,
                              @NonNull Uri sourceOrigin, boolean isMainFrame,
                              @NonNull InvocationHandler replyObject) {
        MessagePayload messagePayload;

        WebMessageBoundaryInterface wmbi = ProxyFactory.createProxy(WebMessageBoundaryInterface.class, messageObject);

        InvocationHandler[] ports = wmbi.getPorts();
        MessagePortBase[] messagePorts = new MessagePortBase[ports.length];
        for (int n = 0; n < ports.length; n++) {
            messagePorts[n] = new MessagePort(ports[n]);
        }

        // When the array-buffer flag is supported, the payload carries a type; otherwise only
        // string data is available through getData.
        if (FeatureFlags.WEB_MESSAGE_ARRAY_BUFFER.isSupportedByWebView()) {
            WebMessagePayloadBoundaryInterface w = ProxyFactory.createProxy(WebMessagePayloadBoundaryInterface.class, wmbi.getMessagePayload());
            // Type 0 yields a string payload and type 1 a byte array payload. Any other type
            // leaves messagePayload null, so the listener is not called for it.
            switch (w.getType()) {
                case 0:
                    messagePayload = new MessagePayload(w.getAsString());
                    break;
                case 1:
                    messagePayload = new MessagePayload(w.getAsArrayBuffer());
                    break;
                default:
                    messagePayload = null;
                    break;
            }
        } else {
            messagePayload = new MessagePayload(wmbi.getData());
        }
        if (null != messagePayload) {
            JsReplyProxyBoundaryInterface jo = ProxyFactory.createProxy(JsReplyProxyBoundaryInterface.class, replyObject);
            // The factory lets a JsReplyProxyPeer be built on demand for this reply object; the
            // result is cast, so the peer must be a JsReplyProxyPeer.
            JsReplyProxyPeer peer = (JsReplyProxyPeer) jo.getOrCreatePeer(new JsReplyProxyPeerFactory(jo));
            listener.onMessage(view, messagePayload, sourceOrigin, isMainFrame, peer);
        }
    }
}
