/*
 * Singleton holding the cached open UDID and the helpers OpenUdidRetriever uses to build it.
 * retrieveId reads an id from an IdProvider and retries on timeouts with growing waits.
 * generateDeviceId produces a persisted fallback device id. deliver hands a result to a Consumer
 * either directly or through the main thread. openUdid is volatile, so a value set on one thread
 * is visible to others.
 */
package device.id;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.google.android.play.core.assetpacks.z0_2;

import app.tornerio.MrgsCrypto;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.utils.optional.Consumer;

import util.ThreadUtils;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class OpenUdidManager {

    /**
     * Base delay of 3000 ms, multiplied by the retry number, so the waits grow as 3, 6 and 9
     * seconds.
     */
    public static final long retryDelayMillis = TimeUnit.SECONDS.toMillis(3);

    public static OpenUdidManager instance = null;

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public boolean anonymizedMode = false;
    public MRGSPlatform platform;

    public final OpenUdidStorage storage = new OpenUdidStorage();

    public volatile String openUdid;

    @NonNull
    public static OpenUdidManager getInstance() {
        OpenUdidManager instance = OpenUdidManager.instance;
        if (instance == null) {
            synchronized (OpenUdidManager.class) {
                instance = OpenUdidManager.instance;
                if (instance == null) {
                    OpenUdidManager.instance = instance = new OpenUdidManager();
                }
            }
        }
        return instance;
    }

    /**
     * On TimeoutException the method sleeps and then recurses with retryNumber plus one until
     * retryNumber reaches 3, so a call starting from 0 makes up to three retries after the first
     * attempt. Other exceptions, and a NoClassDefFoundError from a missing dependency, are logged
     * and null is returned.
     */
    public static String retrieveId(@NonNull Context context, @NonNull IdProvider idProvider, int retryNumber) {
        String id = null;
        String providerName = idProvider.getClass().getSimpleName();
        try {
            IdProvider.IdInfo idInfo = idProvider.getIdInfo(context);
            id = idInfo.getId();
        } catch (TimeoutException e) {
            if (retryNumber < 3) {
                retryNumber++;
                long millis = retryDelayMillis * retryNumber;
                try {
                    // An interrupted sleep is logged and the retry goes ahead anyway.
                    Thread.sleep(millis);
                } catch (InterruptedException sleepException) {
                    MRGSLog.error("[ThreadPool]  sleep exception", sleepException);
                }
                return retrieveId(context, idProvider, retryNumber);
            } else {
                MRGSLog.error(providerName + " Couldn't retrieve id, because of timeout", e);
            }
        } catch (Exception e) {
            MRGSLog.error(providerName + " Couldn't retrieve id", e);
        } catch (NoClassDefFoundError e) {
            MRGSLog.error(providerName + " don't have dependencies", e);
        }
        return id;
    }

    @NonNull
    public final String generateDeviceId(@NonNull Context context) {
        // A stored value that passes the z0_2.l check is returned without generating a new one.
        String generatedID = MrgsCrypto.getUserDefaultString("OpenUdid", null);
        if (z0_2.l(generatedID))
            return generatedID;

        if (anonymizedMode) {
            generatedID = UUID.randomUUID().toString();
        } else {
            String ssaid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (ssaid == null) {
                ssaid = "";
            }
            // A secure ANDROID_ID that is missing (mapped to an empty string), shorter than 15
            // characters, or equal to the fixed constant is replaced by a random UUID.
            if (ssaid.equals("9774d56d682e549c") || ssaid.length() < 15) {
                generatedID = UUID.randomUUID().toString();
            } else {
                generatedID = ssaid;
            }
        }
        // The result is persisted under "OpenUdid", so later calls return the same id.
        MrgsCrypto.putUserDefaultString("OpenUdid", generatedID);
        return generatedID;
    }

    public static void deliver(@NonNull Consumer callback, String data, boolean isOnMain) {
        if (isOnMain) {
            // When isOnMain is true, delivery is posted to the main thread and happens
            // asynchronously; otherwise the callback runs on the calling thread.
            ThreadUtils.postToMainThread(() -> callback.accept(data));
        } else {
            callback.accept(data);
        }
    }

}
