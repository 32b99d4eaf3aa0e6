/*
 * Watches activity lifecycle events for AppLovin's fullscreen ad activity, matched by exact class
 * name. On resume it finds the ad's WebView, reads its HTML payload, classifies it as a
 * ButtonType, stores that in AppLovinStateHolder.state and passes it to onResult. State is shared
 * through static fields of AppLovinWebUtils: the last handled activity hash, the activity
 * reference, the pending scanner and its handler. If no WebView is found yet, or polling is
 * enabled, a WebViewHtmlScanner is posted in place of any pending one. Destroying the activity
 * calls AppLovinWebUtils.teardown().
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.drabenex.xmediator.core.api.StringCallThunk;
import com.drabenex.xmediator.core.utils.ErrorMessageSupplier;
import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function1;

public final class AppLovinActivityCallbacks implements Application.ActivityLifecycleCallbacks {
  public final String tag;
  public final String adUnitId;
  /**
   * Receives each detected ButtonType, including ERROR when reading the payload throws.
   */
  public final Function1 onResult;

  public AppLovinActivityCallbacks(String tag, String adUnitId, Function1 onResult) {
    this.tag = tag;
    this.adUnitId = adUnitId;
    this.onResult = onResult;
  }

  @Override
  public final void onActivityCreated(Activity activity, Bundle bundle) {
    // Apart from the null check, creation is ignored; all work starts on resume.
    activity.getClass();
  }

  @Override
  public final void onActivityDestroyed(Activity activity) {
    activity.getClass();
    // Any other activity, including a subclass with a different name, is ignored here.
    if (activity.getClass().getName().equals("com.applovin.adview.AppLovinFullscreenActivity")) {
      XMediatorLogger.INSTANCE.debug_brL6HTI(tag, new StringCallThunk(adUnitId, 15));
      AppLovinWebUtils.teardown();
    }
  }

  @Override
  public final void onActivityPaused(Activity activity) {
    activity.getClass();
  }

  @Override
  public final void onActivityResumed(Activity activity) {
    activity.getClass();
    if(activity.getClass().getName().equals("com.applovin.adview.AppLovinFullscreenActivity")){
      // With the flag on, the activity's identity hash is stored in AppLovinWebUtils.retryCount. A
      // second resume of the same instance then only logs, while a new instance overwrites the
      // stored hash and is processed.
      if (AdapterFlags.skipDuplicateInjectEnabled) {
        // Skip an activity instance that was already handled
        int hashValue = System.identityHashCode(activity);
        Integer lastHashValue = AppLovinWebUtils.retryCount;
        if (lastHashValue != null && lastHashValue.intValue() == hashValue) {
          XMediatorLogger.INSTANCE.debug_brL6HTI(tag, new StringCallThunk(adUnitId, 13));
          return;
        }

        AppLovinWebUtils.retryCount = hashValue;
      }
      AppLovinActivityCallbacks current = AppLovinWebUtils.callbacks;
      // Holds the activity weakly, so the shared static field does not keep it alive after it is
      // destroyed.
      AppLovinWebUtils.rootViewRef = new WeakReference<>(activity);
      XMediatorLogger logger = XMediatorLogger.INSTANCE;
      String tag2 = tag;
      String adUnitId2 = adUnitId;
      logger.debug_brL6HTI(tag2, new StringCallThunk(adUnitId2, 14));
      Function1 callback = onResult;
      // Before AppLovinWebUtils is initialized, a resume only logs; onResult is not called and no
      // scanner is posted.
      if (!AppLovinWebUtils.initialized) {
        logger.debug_brL6HTI(tag2, new StringCallThunk(adUnitId2, 16));
      } else {
        View decorView;
        // getWindow can return null. Without a decor view there is nothing to search, so the
        // branch below only logs.
        Window window = activity.getWindow();
        if (window != null) {
          decorView = window.getDecorView();
        } else {
          decorView = null;
        }

        if (decorView == null) {
          logger.debug_brL6HTI(tag2, new StringCallThunk(adUnitId2, 17));
        } else {
          WebView webView = AppLovinWebUtils.findWebView(decorView);
          if (webView == null) {
            logger.debug_brL6HTI(tag2, new StringCallThunk(adUnitId2, 18));
            // The WebView is not in the view tree yet, so a scanner with no WebView is queued. Any
            // previously pending scanner is removed first, so at most one is queued. With a null
            // handler the scanner is stored but never posted.
            WebViewHtmlScanner webViewHtmlScanner = new WebViewHtmlScanner(null, tag2, adUnitId2, callback);
            WebViewHtmlScanner pending = AppLovinWebUtils.timeoutRunnable;
            if (pending != null) {
              Handler pendingHandler = AppLovinWebUtils.handler;
              if (pendingHandler != null) {
                pendingHandler.removeCallbacks(pending);
              }
            }
            AppLovinWebUtils.timeoutRunnable = webViewHtmlScanner;
            Handler handler = AppLovinWebUtils.handler;
            if (handler != null) {
              handler.post(webViewHtmlScanner);
            }
          } else {
            try {
              AdHtmlInfo playback = AppLovinWebUtils.extractAdPayload(webView);
              // The JSON part is only logged; only the HTML part decides the state.
              if (playback.json != null) {
                Category.Companion.getClass();
                logger.debug_brL6HTI(AppLovinWebUtils.payloadCategory, new ValueSupplier(playback, 0));
              }

              String htmlPlaybackStatus = playback.html;
              // A null or empty HTML leaves the shared state unchanged and does not call onResult.
              if (htmlPlaybackStatus != null && htmlPlaybackStatus.length() != 0) {
                ButtonType state = AppLovinWebUtils.detectButtonType(playback.html, tag2, adUnitId2);
                logger.debug_brL6HTI(tag2, new DeferredLogMessage(4, adUnitId2, playback, state));
                if (AppLovinWebUtils.debugMode) {
                  Category.Companion.getClass();
                  logger.debug_brL6HTI(AppLovinWebUtils.debugCategory, new ValueSupplier(playback, 1));
                }
                // The shared state is updated before onResult runs, so code reached from the
                // callback already reads the new value.
                ButtonType previousState = AppLovinStateHolder.state;
                ButtonType state2 = state;
                AppLovinStateHolder.state = state2;
                callback.invoke(state2);
              }
            } catch (Throwable e) {
              XMediatorLogger.INSTANCE.error_brL6HTI(tag2, new ErrorMessageSupplier(1, adUnitId2, e));
              ButtonType state = AppLovinStateHolder.state;
              callback.invoke(AppLovinStateHolder.state = ButtonType.ERROR);
            }

            // Runs whether the read above succeeded or threw. It queues a scanner bound to this
            // WebView, replacing any pending one under the same rules as the null-WebView case.
            if (AdapterFlags.schedulePollEnabled) {
              WebViewHtmlScanner poller = new WebViewHtmlScanner(webView, tag2, adUnitId2, callback);
              WebViewHtmlScanner pending = AppLovinWebUtils.timeoutRunnable;
              if (pending != null) {
                Handler pendingHandler = AppLovinWebUtils.handler;
                if (pendingHandler != null) {
                  pendingHandler.removeCallbacks(pending);
                }
              }
              AppLovinWebUtils.timeoutRunnable = poller;
              Handler handler = AppLovinWebUtils.handler;
              if (handler != null) {
                handler.post(poller);
              }
            }
          }
        }
      }

    }
  }

  @Override
  public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    activity.getClass();
    bundle.getClass();
  }

  @Override
  public final void onActivityStarted(Activity activity) {
    activity.getClass();
  }

  @Override
  public final void onActivityStopped(Activity activity) {
    activity.getClass();
  }

}
