package web.messaging;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

import ads.proxy.ProxyFactory;
import webview.compat.EventSubscriber;
import webview.compat.FeatureFlags;
import webview.compat.JsMessageListener;
import webview.compat.JsReplyProxyPeer;

/**
 * Helpers for WebView features.
 */
public final class WebViewCompat {
    /**
     * Passed as the size to toArray so that the Set itself allocates an array of exactly its own
     * size.
     */
    public static final int NONE;

    static {
        NONE = 0;
        Uri.parse("*");
        Uri.parse("");
    }

    /**
     * Registers a listener for messages that pages in the {@link WebView} post through an
     * injected JavaScript object named {@code jsObjectName}, limited to the given origin rules.
     *
     * @param view The WebView to inject the JavaScript object into.
     * @param jsObjectName The name of the injected JavaScript object.
     * @param allowedOriginRules The origin rules allowed to access the injected JavaScript object.
     * @param listener The listener to handle the received message.
     * @throws UnsupportedOperationException if the WebView does not support message listeners.
     */
    public static void addWebMessageListener(
            @NonNull WebView view,
            @NonNull String jsObjectName,
            @NonNull Set<String> allowedOriginRules,
            @NonNull WebMessageListener listener
    ) {
        // Checks for the feature first, so an unsupported framework or WebView APK fails with
        // UnsupportedOperationException before the WebView is touched.
        if (!FeatureFlags.WEB_MESSAGE_LISTENER.isSupported()) {
            throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
        }
        // Gets the boundary interface for this WebView; the listener is registered through it
        // rather than on the WebView itself.
        WebViewProviderBoundaryInterface boundaryInterface = EventSubscriber.FactoryHolder.INSTANCE.createWebView(view);
        // The origin rules cross the boundary as an array. An empty set gives an empty array.
        String[] allowedOrigins = allowedOriginRules.toArray(new String[NONE]);
        // The app listener is wrapped twice: in JsMessageListener, then in
        // ProxyFactory.DelegatingInvocationHandler, before the boundary interface receives it.
        JsMessageListener jsMessageListener = new JsMessageListener(listener);
        boundaryInterface.addWebMessageListener(jsObjectName, allowedOrigins, new ProxyFactory.DelegatingInvocationHandler(jsMessageListener));
    }

    /**
     * Returns the {@link android.content.pm.PackageInfo} for the WebView APK in use, if any.
     * @return the PackageInfo for the WebView APK that is in use. Can be null if
     * there is none.
     * @throws ClassNotFoundException WebViewFactory not present.
     * @throws NoSuchMethodException getLoadedPackageInfo method not found.
     * @throws IllegalAccessException access denied on getLoadedPackageInfo method.
     * @throws InvocationTargetException the getLoadedPackageInfo method threw.
     */
    @SuppressLint("PrivateApi")
    public static PackageInfo getWebViewPackageInfo() throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Looks up the non-public WebViewFactory class by reflection. A missing class or method
        // surfaces as one of the declared checked exceptions.
        Class webViewFactory = Class.forName("android.webkit.WebViewFactory");
        Method getLoadedPackageInfoMethod = webViewFactory.getMethod("getLoadedPackageInfo");
        // The method is static, so invoke gets a null receiver. The result may be null when no
        // WebView package is loaded.
        return (PackageInfo) getLoadedPackageInfoMethod.invoke(null);
    }

    /**
     * Handles messages posted from the injected JavaScript object. Passed to
     * {@link #addWebMessageListener(WebView, String, Set, WebViewCompat.WebMessageListener)}.
     */
    public interface WebMessageListener {

        /**
         * Called when a post message comes from the JavaScript object
         * injected into the page.
         *
         * @param view              The WebView object that requested
         *                          addWebMessageListener.
         * @param message           The MessagePayload object.
         * @param sourceOrigin      The Uri representing the source of the message.
         * @param isMainFrame       Whether the message comes from the main frame.
         * @param replyProxy        The proxy to reply to the JavaScript object.
         */
        void onPostMessage(
                @NonNull WebView view,
                @NonNull MessagePayload message,
                @NonNull Uri sourceOrigin,
                boolean isMainFrame,
                @NonNull JsReplyProxyPeer replyProxy
        );
    }


}
