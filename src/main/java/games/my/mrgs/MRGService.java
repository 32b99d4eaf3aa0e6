package games.my.mrgs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mbridge.msdk.video.bt.component.e_2;

import app.config.ServiceConfig;

import app.analytics.Copyable;

import games.my.mrgs.MRGSServerData.MRGSServerDataDelegate;
import games.my.mrgs.internal.GoogleAccountResultHandler;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.TransferManager;
import games.my.mrgs.utils.optional.BiConsumer;
import games.my.mrgs.utils.optional.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import preconditions.KeyFetcher;

/**
 * MRGService is a singleton.
 * Its instance can be taken using getInstance() method.
 * Before start using MRGService you should initialise it
 */
public abstract class MRGService {

    /**
     * Volatile so the double-checked creation below publishes a fully constructed instance.
     */
    public static volatile MRGServiceImpl instance = null;

    /**
     * Always creates an MRGServiceImpl. Casts to MRGServiceImpl elsewhere rely on this.
     */
    @NonNull
    public static MRGService getInstance() {
        MRGServiceImpl ref = instance;
        if (ref == null) {
            synchronized (MRGService.class) {
                ref = instance;
                if (ref == null) {
                    instance = ref = new MRGServiceImpl();
                }
            }
        }
        return ref;
    }

    /**
     * Goes through getInstance, so calling it before service creates the singleton first. The
     * result is whatever context the instance holds at that point.
     */
    public static Context getAppContext() {
        return ((MRGServiceImpl) MRGService.getInstance()).context;
    }

    /**
     * This method initialises the library using provided xml config
     * @param app Context of your activity or application. Cannot be null.
     * @param appId MRGS application ID. Cannot be empty or null.
     * @param appSecret MRGS application secret. Cannot be empty or null.
     */
    public static void service(@NonNull Context app, @NonNull String appId, @NonNull String appSecret) {
        MRGService.service(app, appId, appSecret, null);
    }

    /**
     * This method initialises the library using provided xml config with server data delegate
     * @param app Context of your activity or application. Cannot be null.
     * @param appId MRGS application ID. Cannot be empty or null.
     * @param appSecret MRGS application secret. Cannot be empty or null.
     * @param serverDataDelegate optional server data delegate
     */
    public static void service(
            @NonNull Context app, 
            @NonNull String appId,
            @NonNull String appSecret,
            @Nullable MRGSServerDataDelegate serverDataDelegate
    ) {
        // Arguments are checked before any asset is opened, so bad input fails before the config
        // is read.
        KeyFetcher.checkNotNull(app, "context cannot be null");
        KeyFetcher.checkNotEmpty(appId, "MRGS appId cannot be null or empty");
        KeyFetcher.checkNotEmpty(appSecret, "MRGS appSecret cannot be null or empty");

        // The XML is parsed into the shared EventFilterRecord instance. Its params field is read
        // after parsing succeeds.
        ServiceConfig filter = ServiceConfig.INSTANCE;
        String tag = ServiceConfig.TAG;
        boolean configRead;
        try {
            // A missing or unreadable asset (IOException) is logged at debug level, and any other
            // error as an error. In both cases, as with a false return, the result is the
            // exception below.
            configRead = filter.load(app.getAssets().open("MRGService.xml"), appId, appSecret);
        } catch (IOException e) {
            MRGSLog.d(tag + " couldn't check the MRGService.xml - " + e.getMessage());
            configRead = false;
        } catch (Throwable e) {
            MRGSLog.error(tag + " MRGService.xml other error - " + e.getMessage());
            configRead = false;
        }
        // This overload cannot run without the asset. Code-based setup has to use the
        // MRGServiceParams overloads.
        if (!configRead) {
            throw new IllegalArgumentException("Couldn't read MRGService.xml config! \n" +
                    "Make sure you put your xml config in root assets folder or use " +
                    "MRGService.service(Context, MRGServiceParams, List<Copyable>, " +
                    "MRGSServerDataDelegate); to initialise MRGService through code. " +
                    "\nLearn more: https://sdk-docs.example/Doc/ru/install/android/#2-");
        }

        // The XML path always passes an empty module list, never null.
        MRGService.service(app, filter.params, Collections.<Copyable>emptyList(), serverDataDelegate);
    }

    /**
     * Initialize the library
     *
     * @param app Context of your activity or application. Cannot be null.
     * @param params service parameters
     */
    public static void service(@NonNull Context app, @NonNull MRGServiceParams params) {
        // The module list and the delegate both default to null.
        MRGService.service(app, params, null);
    }

    /**
     * Initialize the library
     *
     * @param app Context of your activity or application. Cannot be null.
     * @param params service parameters
     * @param moduleParams optional list of module parameters to be initialized on startup
     */
    public static void service(
            @NonNull Context app, 
            @NonNull MRGServiceParams params,
            @Nullable List<Copyable> moduleParams) {
        MRGService.service(app, params, moduleParams, null);
    }

    /**
     * Initialize the library
     *
     * @param app Context of your activity or application. Cannot be null.
     * @param params service parameters
     * @param moduleParams optional list of module parameters to be initialized on startup
     * @param serverDataDelegate optional server data delegate
     *
     */
    public static void service(
            @NonNull Context app, 
            @NonNull MRGServiceParams params,
            @Nullable List<Copyable> moduleParams,
            @Nullable MRGSServerDataDelegate serverDataDelegate) {
        // Every service overload ends here.
        MRGServiceImpl.Companion.service(app, params, moduleParams, serverDataDelegate);
    }

    /**
     * Specifies host which is used throughout the whole MRGS.
     */
    public abstract void setHost(@Nullable String host);

    /**
     * Get current MRGService state
     * @return true if application is active
     */
    public abstract boolean isAppActive();

    /**
     * Checks whether crash report sending is enabled
     * @return true if crash reports are enabled
     */
    public abstract boolean isCrashReportEnabled();

    /**
     * Checks whether this is a test device
     * @return true if this is a test device
     */
    public abstract boolean isTestDevice();

    /**
     * Checks whether the application is debuggable
     * @return true if application is in development state
     */
    public abstract boolean isDebuggable();

    /**
     * @return current server time as Unix Timestamp
     */
    public abstract int getServerTime();

    /**
     * @return last activity or null if MRGService has not been initialised or application not started
     */
    @Nullable
    public abstract Activity getCurrentActivity();

    /**
     * Check if MRGService has been initialised
     * @return true if MRGService has been initialised
     */
    public abstract boolean isInitialized();

    /**
     * Listener used to recieve statistical events and their payload.
     */
    public abstract void setOnStatEventListener(@Nullable BiConsumer<String, Map<String, Object>> listener);

    /**
     * Checks for MRGService integration errors asynchronously
     */
    public abstract void checkIntegration();

    /**
     * Checks for MRGService integration errors and notifies handler asynchronously
     * @param handler you have to implement whenever you want to process integration check results.
     */
    public abstract void checkIntegration(@Nullable Consumer<MRGSTorbeRelResult> handler);

    /**
     * Tech-method to be called clientside ActivityResult handlers.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // activity must not be null, because the log line calls getComponentName on it.
        MRGServiceImpl mrgsInstance = (MRGServiceImpl)MRGService.getInstance();
        MRGSLog.d(String.format("MRGService.onActivityResult(%s, %d, %d, %s)",
                activity.getComponentName().flattenToShortString(), Integer.valueOf(requestCode),
                Integer.valueOf(resultCode), data));
        // The lock is held for the whole dispatch. A listener that registers or unregisters from
        // another thread waits until all callbacks have finished.
        synchronized (mrgsInstance.activityResultListeners) {
            // Iterate over a copy so listeners may unregister themselves
            ArrayList<Object> listeners = new ArrayList<Object>(mrgsInstance.activityResultListeners);
            // Every element is cast to GoogleAccountResultHandler. A listener of any other type
            // throws ClassCastException and stops the loop.
            for (Object listener : listeners) {
                ((GoogleAccountResultHandler) listener).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Sends the given cookie values to the server.
     */
    public static void mmCookieSend(String[] clientCookies) {
        // The result is unused. The call only makes sure the singleton exists before the request
        // is submitted.
        MRGService.getInstance();
        MRGSMap cookies = new MRGSMap();
        // One entry per cookie, in array order. A null array throws NullPointerException.
        for (int i = 0; i < clientCookies.length; i++) {
            cookies.addObject(e_2.f(i, ""), clientCookies[i]);
        }
        // Requests are maps with GET for the action, POST for the body and SENDING_PARAMS for
        // transfer flags. This request sets both SEND_NOW and SECURE to true.
        MRGSMap request = new MRGSMap();
        request.put("GET", new MRGSMap("action", "mmCookieSend"));
        request.put("POST", new MRGSMap("cookie", cookies));
        MRGSMap sendingParams = new MRGSMap();
        Boolean enabled = Boolean.TRUE;
        sendingParams.put("SEND_NOW", enabled);
        sendingParams.put("SECURE", enabled);
        request.put("SENDING_PARAMS", sendingParams);
        TransferManager.submitRequest(request);
    }
}
