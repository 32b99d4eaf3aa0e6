/*
 * Wraps the AppsFlyer SDK singleton. init configures the SDK from MRGSAppsFlyerParams, supplies a
 * customer user id or tells the SDK to wait for one, and can subscribe this object for deep links.
 * The SDK's conversion and attribution callbacks are kept in Optional fields and passed on to a
 * conversion listener when one is set. setConversionListener replays the kept values, so a
 * listener set late still gets earlier results, and deep-link results wait in deepLinkResult in
 * the same way. isEnabled turns true only once init has stored params, so before init the event
 * methods do nothing and the getters return empty strings.
 */
package games.my.mrgs.analytics.internal;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.applovin.impl.mediation.debugger.ui.gdpr.k_2;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import util.StringUtils;

import optional.Optional;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.analytics.MRGSAppsFlyer;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.utils.MRGSJson;
import services.ServiceLocator;
import app.tornerio.MrgsCrypto;
import util.SharedPreferencesWrapper;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public final class AppsFlyerIntegration extends MRGSAppsFlyer implements DeepLinkListener {
  public static final int ZERO_DELAY = 0;
  /**
   * Durations in seconds via TimeUnit, e.g. TEN_MINUTES_SECONDS is 600 and THREE_HOURS_SECONDS is
   * 10800.
   */
  public static final long TEN_MINUTES_SECONDS = TimeUnit.MINUTES.toSeconds(10);
  public static final long THIRTY_MINUTES_SECONDS = TimeUnit.MINUTES.toSeconds(30);
  public static final long ONE_HOUR_SECONDS = TimeUnit.HOURS.toSeconds(1);
  public static final long NINETY_MINUTES_SECONDS = TimeUnit.MINUTES.toSeconds(90);
  public static final long THREE_HOURS_SECONDS = TimeUnit.HOURS.toSeconds(3);

  /**
   * Stored by init and later passed to getAppsFlyerUID; null before init.
   */
  public Context context = null;

  /**
   * Null until init; isEnabled tests it and logDebug reads its debuggable flag, so nothing is
   * logged or sent before init.
   */
  public MRGSAppsFlyerParams params;
  /**
   * Deep-link result received while this object is the SDK's subscriber; setDeepLinkListener hands
   * it to the next listener once and then clears it.
   */
  public DeepLinkResult deepLinkResult;
  /**
   * Read only inside init and passed to setCollectOaid, so it must be assigned before init to have
   * any effect.
   */
  public boolean collectOaid = false;
  /**
   * Set to true by init when no user id exists and waiting is enabled; this class never resets it.
   */
  public boolean waitingForCustomerUserId = false;
  /**
   * Latest payload of each SDK callback, empty until that callback fires and overwritten by each
   * later call, kept so setConversionListener can replay it.
   */
  public Optional<String> conversionSuccess;
  public Optional<String> appOpenAttribution;
  public Optional<String> conversionFailure;
  public Optional<String> attributionFailure;
  public Optional<MRGSAppsFlyerConversionListener> conversionListener;

  /**
   * Given to AppsFlyerLib.init; each callback stores its payload first and forwards it afterwards,
   * so a result that arrives while no listener is set is not lost.
   */
  public final AppsFlyerConversionListener appsFlyerListener =
      new AppsFlyerConversionListener() {
        @Override
        public final void onAppOpenAttribution(Map<String, String> map) {
          // The SDK map is copied into an MRGSMap and serialized, so listeners and the replay in
          // setConversionListener receive a JSON string, not a map.
          final MRGSMap params = new MRGSMap();
          params.putAll(map);

          appOpenAttribution = Optional.of(params.asJsonString());
          if (conversionListener.isPresent() && appOpenAttribution.isPresent()) {
            conversionListener.get().onAppOpenAttribution(appOpenAttribution.get());
          }
        }

        @Override
        public final void onAttributionFailure(String s) {
          attributionFailure = Optional.of(s);
          if (conversionListener.isPresent() && attributionFailure.isPresent()) {
            conversionListener.get().onAttributionFailure(attributionFailure.get());
          }
        }

        @Override
        public final void onConversionDataFail(String s) {
          conversionFailure = Optional.of(s);
          if (conversionListener.isPresent() && conversionFailure.isPresent()) {
            conversionListener.get().onConversionDataFail(conversionFailure.get());
          }
        }

        @Override
        public final void onConversionDataSuccess(Map<String, Object> map) {
          final MRGSMap params = new MRGSMap();
          params.putAll(map);

          conversionSuccess = Optional.of(params.asJsonString());
          if (conversionListener.isPresent() && conversionSuccess.isPresent()) {
            conversionListener.get().onConversionDataSuccess(conversionSuccess.get());
          }
        }
      };

  /**
   * Every Optional starts empty, so the callbacks and the replay can rely on isPresent without
   * null checks.
   */
  public AppsFlyerIntegration() {
    Optional empty = Optional.EMPTY;
    conversionSuccess = empty;
    appOpenAttribution = empty;
    conversionFailure = empty;
    attributionFailure = empty;
    conversionListener = empty;
  }

  /**
   * Reads the stored total session time from the UserDefaultsKey preferences; gives 0 when the key
   * is absent, or when reading throws, in which case the error is logged.
   */
  public static long getLastReportedSessionTime() {
    long result = 0;
    try {
      result =
          SharedPreferencesWrapper.getPreferences("UserDefaultsKey")
              .getLong("mrgs.analytics.last_reported_total_session_time", 0L);
    } catch (Throwable t) {
      MRGSLog.error("Exception ", t);
    }
    return result;
  }

  public final void logDebug(@NonNull String message) {
    if (params != null && params.isDebuggable()) {
      Log.d("MRGSAppsFlyer", message);
    }
  }

  /**
   * Must run before the other methods, since isEnabled, logDebug and getAppsFlyerId all depend on
   * the params and context stored here.
   */
  public final void init(@NonNull Context context, @NonNull MRGSAppsFlyerParams params, boolean shouldAnonymize) {
    this.context = context;
    this.params = params;
    logDebug("init");

    AppsFlyerLib.getInstance().setHost("", "appsflyersdk.com");
    String devKey = params.getDevKey();

    // The allow_send_session_time_to_user flag is written as true only when both the allSessionKey
    // value and the last reported session time read 0; otherwise the preference is left as it is.
    boolean sessionTimeEqualsZero = MrgsCrypto.getUserDefaultInt("allSessionKey") == 0L;
    if (sessionTimeEqualsZero && getLastReportedSessionTime() == 0L) {
      final SharedPreferencesWrapper.EditorWrapper e =
          (SharedPreferencesWrapper.EditorWrapper)
              SharedPreferencesWrapper.getPreferences("mrgservice.comon.analytics_shared_preferences").edit();
      e.putBoolean("allow_send_session_time_to_user", true);
      e.apply();
    }

    // Anonymization is set before AppsFlyerLib.init, and the debug info service is marked
    // initialized right after that call.
    AppsFlyerLib.getInstance().anonymizeUser(shouldAnonymize);
    AppsFlyerLib.getInstance().init(devKey, appsFlyerListener, context.getApplicationContext());
    ((MRGSAnalyticsDebugInfo) ServiceLocator.get(MRGSAnalyticsDebugInfo.class)).initialized = true;

    // Debug builds turn on SDK logging at level 5 through AppsFlyerProperties.
    if (params.isDebuggable()) {
      AppsFlyerProperties.getInstance().set("shouldLog", true);
      AppsFlyerProperties.getInstance().set("logLevel", 5);
    }
    AppsFlyerLib.getInstance().setCollectOaid(collectOaid);

    String url = params.getAppInviteOneLink();
    if (StringUtils.isNotEmpty(url)) {
      MRGSLog.d("MRGSAppsFlyer setAppInviteOneLink: " + url);
      AppsFlyerLib.getInstance().setAppInviteOneLink(url);
    }

    // With customer ids enabled, the id is either the OpenUDID, set later by OpenUdidCallback, or
    // the current MRGS user id. If there is no user and waiting is enabled, the SDK is told to
    // hold events until an id is supplied.
    if (MRGSAppsFlyer.customerUserIdEnabled) {
      if (params.shouldUseDeviceIdAsUserId()) {
        final OpenUdidCallback callback = new OpenUdidCallback();
        MRGSDevice.getInstance().getOpenUDID(callback);
      } else {
        final String userId = MRGSUsers.getInstance().getCurrentUserId();
        if (userId != null) {
          AppsFlyerLib.getInstance().setCustomerUserId(userId);
        } else if (params.getWaitForCustomerUserIdEnabled()) {
          MRGSLog.d("MRGSAppsFlyer wait customer user Id enabled");
          waitingForCustomerUserId = true;
          AppsFlyerLib.getInstance().waitForCustomerUserId(true);
        }
      }
    }

    // With unified deep linking, this object subscribes itself, so results land in onDeepLinking
    // and stay buffered until another listener is set.
    if (params.isUnifiedDeepLinkingEnabled()) {
      setDeepLinkListener(this);
    }
  }

  public final boolean isEnabled() {
    return params != null;
  }

  @Override
  public final void sendEvent(@NonNull String eventName, String strParams) {
    // The JSON string is parsed into an MRGSMap and routed through the Map overload, which checks
    // isEnabled again.
    if (isEnabled()) {
      final MRGSMap map = MRGSJson.mapWithString(strParams);
      sendEvent(eventName, map);
    }
  }

  public final void sendPurchase(
      @NonNull String productId,
      @NonNull String transactionId,
      @NonNull String currency,
      int quantity,
      double price) {
    if (isEnabled()) {
      logDebug("sendPurchase: " + price + " " + currency);
      // Example: quantity 2 and price 4.99 in USD become af_quantity 2, af_revenue 4.99 and
      // af_currency USD. The currency is also set on the SDK itself before the event is handed on.
      final TreeMap<String, Object> map = new TreeMap<>();

      map.put("af_content_id", productId);
      map.put("af_order_id", transactionId);
      map.put("af_currency", currency);
      map.put("af_quantity", quantity);
      map.put("af_revenue", price);

      AppsFlyerLib.getInstance().setCurrencyCode(currency);

      // The map and the event name af_purchase go, together with this object, into the callback
      // object passed to getOpenUDID.
      MRGSDevice.getInstance()
          .getOpenUDID(
              new k_2(
                  this,
                  map,
                  "af_purchase"));
    }
  }

  @Override
  public final void sendEvent(@NonNull final String eventName, final Map params) {
    if (isEnabled()) {
      logDebug("sendEvent " + eventName + " = " + params);

      // Same hand-off as sendPurchase, with the caller's map and event name.
      MRGSDevice.getInstance()
          .getOpenUDID(
              new k_2(
                  this,
                  params,
                  eventName));
    }
  }

  @Override
  @NonNull
  public final String getCustomerUserId() {
    String userId = null;
    if (isEnabled()) {
      userId = AppsFlyerProperties.getInstance().getString("AppUserId");
    } else {
      MRGSLog.d("MRGSAppsFlyer cannot getCustomerUserId: MRGSAppsFlyer is disabled by config");
    }
    if (userId == null) {
      userId = "";
    }

    return userId;
  }

  /**
   * Subscribes the listener with the SDK and immediately delivers any result buffered by
   * onDeepLinking, then clears it so it is delivered only once.
   */
  @Override
  public final void setDeepLinkListener(DeepLinkListener listener) {
    AppsFlyerLib.getInstance().subscribeForDeepLink(listener);

    if (deepLinkResult != null) {
      listener.onDeepLinking(deepLinkResult);
      deepLinkResult = null;
    }
  }

  /**
   * Replaces the listener and replays each stored result in this order: success, failure, app-open
   * attribution, attribution failure. A null argument leaves an empty Optional and replays
   * nothing.
   */
  @Override
  public final void setConversionListener(@NonNull MRGSAppsFlyerConversionListener listener) {
    conversionListener = Optional.ofNullable(listener);

    if (listener != null) {
      if (conversionSuccess.isPresent()) {
        listener.onConversionDataSuccess(conversionSuccess.get());
      }
      if (conversionFailure.isPresent()) {
        listener.onConversionDataFail(conversionFailure.get());
      }
      if (appOpenAttribution.isPresent()) {
        listener.onAppOpenAttribution(appOpenAttribution.get());
      }
      if (attributionFailure.isPresent()) {
        listener.onAttributionFailure(attributionFailure.get());
      }
    }
  }

  /**
   * Only buffers the result; it is delivered on the next setDeepLinkListener call, and a newer
   * result overwrites an undelivered one.
   */
  @Override
  public final void onDeepLinking(@NonNull DeepLinkResult result) {
    this.deepLinkResult = result;
    MRGSLog.vp("DeepLink set own result");
  }

  /**
   * Uses the context stored by init; a null from the SDK becomes an empty string.
   */
  @NonNull
  @Override
  public final String getAppsFlyerId() {
    String result = "";
    if (isEnabled()) {
      result = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
      if (result == null) {
        result = "";
      }
    } else {
      MRGSLog.d("MRGSAppsFlyer cannot get AppsFlyerID cause: MRGSAppsFlyer is disabled by config");
    }
    return result;
  }
}
