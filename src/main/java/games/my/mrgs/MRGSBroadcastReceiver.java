/*
 * Handles the install-referrer broadcast by parsing the referrer into key/value pairs, saving them
 * and the raw string in two preference files, and then asking the service to track them. Before
 * parsing, onReceive passes the same intent to the AppsFlyer receiver, if both it and the
 * analytics module are present, and to each other INSTALL_REFERRER receiver declared in this
 * package. The static processing flag makes a nested or overlapping onReceive return at once while
 * forwarding runs. onVendorReceive builds an intent so that a referrer from elsewhere goes down
 * the same path. retrieveReferralParams and restoreReferer read back what storeReferralParams and
 * storeReferrer write.
 */
package games.my.mrgs;

import util.SharedPreferencesWrapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.BaseBundle;

import app.tornerio.MrgsCrypto;

import games.my.mrgs.internal.ClassCache;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.ReflectionUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import reflection.ReflectionInvoker;
import util.SharedPreferencesWrapper;

public class MRGSBroadcastReceiver extends BroadcastReceiver {

    /**
     * Key that removeReferralParams sets to "true" in ReferralParamsFile; retrieveReferralParams
     * then returns it among the params, since it reads every string entry.
     */
    public static final String PREF_DEL_FIELD = "_mrgs_removed";

    /**
     * True from the start of onReceive until forwarding to other receivers ends; it is cleared
     * again in the finally block.
     */
    public static boolean processing = false;

    /**
     * Set when the receiver is called through {@link #onVendorReceive(Context, String)}
     * instead of the system INSTALL_REFERRER broadcast.
     */
    public boolean fromVendor = false;

    /**
     * Wraps the value as a single parameter, e.g. "store" becomes "utm_source=store", which parses
     * to utm_source=store with raw_referrer "utm_source%3Dstore".
     */
    public static void onVendorReceive(Context context, String referrer) {

        Intent intent = new Intent();
        intent.setAction("com.android.vending.INSTALL_REFERRER");
        intent.putExtra("referrer","utm_source=" + referrer);
        MRGSBroadcastReceiver receiver = new MRGSBroadcastReceiver();
        receiver.fromVendor = true;
        receiver.onReceive(context, intent);
    }

    /**
     * Writes a marker entry instead of deleting the stored params; apply() writes asynchronously.
     */
    public static void removeReferralParams() {
        try {
            SharedPreferencesWrapper.EditorWrapper editor = (SharedPreferencesWrapper.EditorWrapper)SharedPreferencesWrapper.getPreferences("ReferralParamsFile").edit();
            editor.putString(PREF_DEL_FIELD, "true");
            editor.apply();
        } catch (Throwable ex) {
            MRGSLog.error(ex);
        }
    }

    /**
     * Returns "" when nothing was stored or reading fails.
     */
    public static String restoreReferer() {
        try {
            SharedPreferencesWrapper store = SharedPreferencesWrapper.getPreferences("ReferralFile");
            return store.prefs.getString("INSTALL_REFERRER", "");
        }
        catch (Throwable ex) {
            MRGSLog.error(ex);
        }
        return "";
    }

    /**
     * Returns a new map, which is empty on error; a non-string entry makes getString throw, which
     * ends the loop, and the entries gathered so far are still returned.
     */
    static public Map<String, String> retrieveReferralParams() {
        Map<String,String> result = new HashMap<String,String>();
        try {
            SharedPreferencesWrapper store = SharedPreferencesWrapper.getPreferences("ReferralParamsFile");
            SharedPreferences prefs = store.prefs;

            Map<String, ?> keys = prefs.getAll();
            if (keys != null) {
                for (String key : keys.keySet()) {
                    String value = prefs.getString(key, null);
                    if (value != null) {
                        result.put(key, value);
                    }
                }
            }
        } catch (Throwable ex) {
            MRGSLog.error(ex);
        }
        return result;
    }

    /**
     * Resets the MRGSIsRefferChecked flag first, so a null map still resets it before the loop
     * throws and the error is logged.
     */
    public static void storeReferralParams(Map<String, String> referrerParams) {

        try {
            MrgsCrypto.putUserDefaultBoolean("MRGSIsRefferChecked",false);
            SharedPreferencesWrapper store =  SharedPreferencesWrapper.getPreferences("ReferralParamsFile");
            SharedPreferencesWrapper.EditorWrapper editor = (SharedPreferencesWrapper.EditorWrapper)store.edit();
            // Clearing first drops params from any earlier referrer, including the removal marker;
            // entries with null values are skipped, and commit() writes synchronously.
            editor.clear();
            for (String key : referrerParams.keySet()) {
                String value = referrerParams.get(key);

                if (value != null) {
                    editor.putString(key, value);
                }
            }

            editor.commit();

        } catch (Throwable ex) {
            MRGSLog.error(ex);
        }
    }

    public static void storeReferrer(String referrerUri) {
        try {
            SharedPreferencesWrapper store = SharedPreferencesWrapper.getPreferences("ReferralFile");
            SharedPreferencesWrapper.EditorWrapper editor = (SharedPreferencesWrapper.EditorWrapper)store.edit();
            // The file holds only this one key, replaced on each call.
            editor.clear();
            editor.putString("INSTALL_REFERRER", referrerUri);
            editor.commit();
        }
        catch (Throwable ex) {
            MRGSLog.error(ex);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent)
    {

        if (processing) {
            return;
        }
        processing = true;

        MRGSLog.log("MRGSBroadcastReceiver has started processing refer");

        // Uses the broadcast context as the app context when the service has none yet.
        if (MRGService.getAppContext() == null) {
            MRGServiceImpl.setAppContext(context);
        }

        this.fromVendor = false;

        // Callback AppsFlyer referrer
        try {
            // Only when both the analytics module and AppsFlyer are present
            if (ReflectionUtils.classExists("games.my.mrgs.analytics.internal.MRGSAnalyticsModule")
                    && ReflectionUtils.classExists("com.appsflyer.SingleInstallBroadcastReceiver")) {
                // If instantiation fails and throwOnError is off, the invoke below still runs; any
                // exception it throws is caught and logged by the outer handler.
                final ReflectionInvoker appsflyer = new ReflectionInvoker(1);
                try {
                    appsflyer.target = ClassCache.loadClass("com.appsflyer.SingleInstallBroadcastReceiver").newInstance();
                } catch (Exception exception) {
                    MRGSLog.error("[REFLECTION] Fail to create instance of class com.appsflyer.SingleInstallBroadcastReceiver via reflection",
                            exception);
                    if (ReflectionUtils.throwOnError) {
                        throw new RuntimeException(exception);
                    }
                }
                appsflyer.invoke(new Class[]{Context.class, Intent.class}, context, intent);
            }
        } catch (Exception exception) {
            MRGSLog.error("Error calling appsflyer receiver by reflection");
        }

        // Forward the referrer to the other INSTALL_REFERRER receivers of this package
        try {
            // Looks up receivers for this action within this package only.
            Intent receiverIntent = new Intent("com.android.vending.INSTALL_REFERRER");
            receiverIntent.setPackage(context.getPackageName());

            PackageManager packageManager = context.getPackageManager();
            if(packageManager != null) {
                List<ResolveInfo> resolveInfos = packageManager.queryBroadcastReceivers(receiverIntent, 0);
                if (resolveInfos != null) {
                    for (ResolveInfo resolveInfo : resolveInfos) {

                        ActivityInfo activityInfo = resolveInfo.activityInfo;

                        // Skips this class, which would otherwise be called again, and the
                        // AppsFlyer receiver, which was already called above.
                        if (activityInfo == null
                                || activityInfo.name == null
                                || activityInfo.name.equals(MRGSBroadcastReceiver.class.getName())
                                || activityInfo.name.equals("com.appsflyer.SingleInstallBroadcastReceiver")) {
                            continue;
                        }

                        String className = activityInfo.name;
                        if (className == null || className.length() == 0) {
                            continue;
                        }

                        try {
                            // Each receiver needs a public no-argument constructor; it gets the
                            // original intent, not receiverIntent, and its failure is logged
                            // without stopping the loop.
                            Class<?> clazz = Class.forName(className);
                            Object receiver = clazz.newInstance();
                            if (receiver instanceof BroadcastReceiver) {
                                ((BroadcastReceiver) receiver).onReceive(context, intent);
                            }

                        } catch (Exception exception) {
                            MRGSLog.error("Cannot forward INSTALL_REFERRER to receiver '" + className + "'.", exception);
                        }
                    }
                }
            }
        } catch (Exception exception) {
            MRGSLog.error("Fail to load meta-data. Name not found.", exception);
        }

        // The forwarding guard ends here, so the parsing below is not protected by the flag.
        processing = false;

        try {

            // Unparcel the extras early so that a malformed bundle is caught here
            try {
                BaseBundle extras = intent.getExtras();
                if (extras != null) {
                    // A malformed bundle throws here, and the method returns without storing
                    // anything.
                    extras.containsKey(null);
                }
            } catch (Exception exception) {
                MRGSLog.error(exception);
                return;
            }

            // Store referral params from intent
            Map<String,String> referrerParams = new HashMap<String,String>();

            // Other actions are still forwarded above but are never parsed or stored.
            if (!"com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
                return;
            }

            String referrerUri = intent.getStringExtra("referrer");
            if (referrerUri == null || referrerUri.length() == 0)
                return;

            MRGSLog.log("MRGSBroadcastReceiver referrer is " + referrerUri);

            // E.g. "utm_source=a&utm_medium=b=c&x" gives utm_source=a and utm_medium="b=c" because
            // of the split limit of 2, while "x" has no '=' and is dropped; values are not
            // URL-decoded, and a repeated key keeps its last value.
            String[] urlParts = referrerUri.split("&");

            for (String pair : urlParts) {

                String[] keyValue = pair.split("=", 2);
                if (keyValue.length >= 2) {
                    referrerParams.put(keyValue[0], keyValue[1]);
                }
            }

            // Overwrites any referrer parameter that is itself named raw_referrer.
            referrerParams.put("raw_referrer", URLEncoder.encode(referrerUri, "utf-8"));

            // Tracking runs only after both synchronous commits have returned.
            storeReferralParams(referrerParams);
            storeReferrer(referrerUri);

            // A service that is not an MRGServiceImpl causes a ClassCastException, which the
            // Throwable handler logs.
            MRGServiceImpl impl = (MRGServiceImpl)MRGService.getInstance();
            impl.trackReferralParams();
        }
        catch (Throwable ex) {
            MRGSLog.error(ex);
        }
        finally {
            // Runs on the early returns as well.
            MRGSBroadcastReceiver.processing = false;
        }
        // Skipped when the method returns early inside the try block.
        MRGSLog.log("MRGSBroadcastReceiver has finished processing refer");
    }
}
