/*
 * Wraps an InvocationHandler from WebView in a WebMessagePortBoundaryInterface proxy made by
 * ProxyFactory and keeps it as boundary. JsMessageListener builds one per port of each incoming
 * message.
 */
package webview.compat;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationHandler;

import ads.proxy.ProxyFactory;
import ports.MessagePortBase;
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;

/**
 * Message port backed by a support library boundary interface.
 */
public final class MessagePort extends MessagePortBase {
    public WebMessagePortBoundaryInterface boundary;

    public MessagePort(@NonNull InvocationHandler handler) {
        boundary = ProxyFactory.createProxy(WebMessagePortBoundaryInterface.class, handler);
    }
}
