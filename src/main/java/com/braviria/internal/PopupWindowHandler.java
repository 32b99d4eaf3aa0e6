/*
 * WebChromeClient that answers a page's request for a new window by creating a fresh WebView. That
 * view gets a ClickUrlWebViewClient bound to the hit-test URL and this handler, and is delivered
 * through the request message. The handler also owns a shared flow of events, exposed read-only as
 * eventFlow. Each rejection after the hit test is read is logged through the ADS reporter and
 * returns false.
 */
package com.braviria.internal;

import android.content.Context;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

public final class PopupWindowHandler extends WebChromeClient {
   /**
    * No replay and one buffered slot that drops the oldest value, so an emit never suspends; with
    * no subscriber, emitted values are lost.
    */
   public final MutableSharedFlow eventChannel = SharedFlowKt.MutableSharedFlow(0, 1, BufferOverflow.DROP_OLDEST);
   public final SharedFlow eventFlow = FlowKt.asSharedFlow(this.eventChannel);

   public static final String describeWindowRequest(String url, int type) {
      return "WebChromeClient#onCreateWindow got: url - " + url + ", type - " + type;
   }

   public static final String transportMissingMessage() {
      return "WebChromeClient#onCreateWebView: failed, cause: WebViewTransport is null";
   }

   public static final String contextMissingMessage() {
      return "WebChromeClient#onCreateWebView: failed, cause: Context is null";
   }

   public static final String messageMissingMessage() {
      return "WebChromeClient#onCreateWebView: failed, cause: Message is null";
   }

   public static final String formatCreateWebViewError(Throwable error) {
      StringBuilder builder = new StringBuilder("WebChromeClient#onCreateWebView: failed with exception: ");
      return builder.append(error).toString();
   }

   @Override
   public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message msg) {
      if (view != null) {
         WebView.HitTestResult hitTestResult = view.getHitTestResult();
         // A null view or a null hit-test result returns false without logging.
         if (hitTestResult != null) {
            String extra = hitTestResult.getExtra();
            int type = hitTestResult.getType();
            ErrorReporter reporter = ErrorReporter.ADS;
            reporter.log(() -> describeWindowRequest(extra, type));
            Context context = view.getContext();
            if (context == null) {
               reporter.error(null, () -> contextMissingMessage());
               return false;
            } else if (msg == null) {
               reporter.error(null, () -> messageMissingMessage());
               return false;
            } else {
               WebView.WebViewTransport transport;
               Object obj = msg.obj;
               // msg.obj must be a WebViewTransport; any other object, or null, is treated as a
               // missing transport.
               if (obj instanceof WebView.WebViewTransport) {
                  transport = (WebView.WebViewTransport)obj;
               } else {
                  transport = null;
               }

               if (transport == null) {
                  reporter.error(null, () -> transportMissingMessage());
                  return false;
               } else {
                  try {
                     WebView popupView = new WebView(context);
                     popupView.setWebViewClient(new ClickUrlWebViewClient(extra, this));
                     // The transport must hold the new view before the message is sent, since its
                     // target reads the view from the transport when handling it.
                     transport.setWebView(popupView);
                     msg.sendToTarget();
                  } catch (Throwable error) {
                     ErrorReporter.ADS.error(error, () -> formatCreateWebViewError(error));
                     return false;
                  }

                  return true;
               }
            }
         }
      }

      return false;
   }
}
