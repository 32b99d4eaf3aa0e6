/*
 * Singleton that validates inputs and starts the Tapjoy connect. It owns the ConnectManager that
 * sequences calls and the attempt counter that manager reads. requestConnect applies logging
 * options from the table, checks the context and SDK key, initializes settings and currency, then
 * hands the core a mode 0 adapter wrapping the caller's adapter. Each failure path logs, reports
 * code 1 through notifyFailure and returns false.
 */
package app.tapjoy;

import android.content.Context;
import android.text.TextUtils;

import com.tapjoy.TJCurrency;
import com.tapjoy.TJLogLevel;
import com.tapjoy.TJSession;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyAppSettings;
import com.tapjoy.TapjoyConnectCore;
import com.tapjoy.TapjoyException;
import com.tapjoy.TapjoyIntegrationException;
import com.tapjoy.TapjoyLog;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TapjoyConnector {
    public static final TapjoyConnector instance;
    public final ExecutorService executor;
    public int attemptCount;
    public final ConnectManager stateMachine;
    public TJCurrency currency;

    static {
        // Reading the field makes sure BuildConfig2 is initialized first
        int level = BuildConfig2.level;
        instance = new TapjoyConnector();
    }

    public TapjoyConnector() {
        this.executor = Executors.newSingleThreadExecutor();
        this.currency = null;
        this.attemptCount = 0;
        // The manager receives this object before the constructor has assigned stateMachine.
        this.stateMachine = new ConnectManager(this);
    }

    /**
     * Logs a warning naming the caller and returns false when the core reports no connection.
     */
    public static boolean checkConnected(String methodName) {
        if (!TapjoyConnectCore.getInstance().isConnected()) {
            TapjoyLog.w("Can not call " + methodName + " because Tapjoy SDK has not successfully connected.");
            return false;
        }
        return true;
    }

    /**
     * Synchronized on the connector, so concurrent start attempts run one after another.
     */
    public final synchronized boolean requestConnect(Context context, String sdkKey,
                                        Hashtable hashtable, ConnectListenerAdapter connectListenerAdapter) {
        Object value;
        if (hashtable != null &&
                (value = hashtable.get("TJC_OPTION_ENABLE_LOGGING")) != null) {
            // Debug logging is enabled only when the value's string form is exactly "true"; any
            // other value disables it.
            TapjoyLog.setDebugEnabled("true".equals(value.toString()));
        }
        if (hashtable != null &&
                (value = hashtable.get("TJC_OPTION_LOGGING_LEVEL")) != null) {
            try {
                // The value must be a TJLogLevel; any other type throws ClassCastException, which
                // is caught and logged.
                Tapjoy.setLoggingLevel((TJLogLevel) value);
            } catch (Exception exception) {
                TapjoyLog.d("Failed to parse logging level: " + exception.getMessage());
            }
        }
        if (context == null) {
            TapjoyLog.e("The application context is NULL");
            // The adapter's target is cast to ConnectManager, so callers must pass a mode 1
            // adapter.
            if (connectListenerAdapter != null) {
                ((ConnectManager) connectListenerAdapter.target).notifyFailure(1, "The application context is NULL");
            }
            return false;
        }
        // Runs after the context check but before the key check, so an empty key still records the
        // context.
        JsonHelper.setAppContext(context);
        if (TextUtils.isEmpty(sdkKey)) {
            TapjoyLog.e("The SDK key is NULL. A valid SDK key is required to connect successfully to Tapjoy");
            if (connectListenerAdapter != null) {
                ((ConnectManager) connectListenerAdapter.target).notifyFailure(1, "The SDK key is NULL. A valid SDK key is required to connect successfully to Tapjoy");
            }
            return false;
        }
        try {
            TapjoyAppSettings.INSTANCE.initSettings(context);
            this.currency = new TJCurrency(context);
            TapjoyConnectCore.getInstance()
                    .requestTapjoyConnect(context, sdkKey, hashtable, new ConnectListenerAdapter(connectListenerAdapter, 0));
        } catch (TapjoyIntegrationException integrationException) {
            TapjoyLog.e(integrationException.getMessage());
            if (connectListenerAdapter != null) {
                ((ConnectManager) connectListenerAdapter.target).notifyFailure(1, integrationException.getMessage());
            }
            return false;
        } catch (TapjoyException exception) {
            TapjoyLog.e(exception.getMessage());
            if (connectListenerAdapter != null) {
                ((ConnectManager) connectListenerAdapter.target).notifyFailure(1, exception.getMessage());
            }
            return false;
        }
        // Reached only when the core request returned without throwing; true means the request was
        // started, not that the connection succeeded.
        TJSession.INSTANCE.setAutomaticSessionTracking(context, hashtable);
        return true;
    }
}
