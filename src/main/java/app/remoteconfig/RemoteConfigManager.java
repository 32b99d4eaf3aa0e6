/*
 * Holds the current remote config in a lazily created, process-wide singleton. getConfig returns
 * the cached value and loads it from storage on first use. onError parses a JSON reply carried in
 * its description, builds a RemoteConfig and hands it to updateConfig. updateConfig caches the
 * config, writes it encrypted to disk and pushes it to each registered listener, while parse
 * failures go to onResponse, which only logs them. Locks are taken in the order this, then
 * storage.
 */
package app.remoteconfig;

import app.tornerio.MrgsCrypto;

import android.util.Base64;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.ReflectionUtils;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.TransferCallback;
import games.my.mrgs.utils.MRGSJson;

import app.measurement.MiscHelpers;
import util.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final public class RemoteConfigManager implements TransferCallback {
    public static volatile RemoteConfigManager instance;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second read inside the lock stops two threads from each creating one.
     */
    public static RemoteConfigManager getInstance() {
        RemoteConfigManager value = instance;
        if (value == null) {
            synchronized (RemoteConfigManager.class) {
                value = instance;
                if (value == null) {
                    value = new RemoteConfigManager();
                    instance = value;
                }
            }
        }
        return value;
    }

    public volatile RemoteConfig config = null;

    public final MiscHelpers storage = new MiscHelpers(9);

    public final ArrayList<MRGServiceImpl> listeners = new ArrayList<>();

    public final RemoteConfig getConfig() {
        RemoteConfig value = config;
        if (value == null) {
            synchronized (this) {
                value = config;
                if (value == null) {
                    // If storage yields null, nothing is cached and the next call tries loading
                    // again.
                    config = value = storage.loadRemoteConfig();
                }
            }
        }
        return value;
    }

    @Override
    public final void onResponse(MRGSMap response, String error, MRGSMap context) {
        MRGSLog.vp("d update config, failed: " + error);
    }

    @Override
    public final void onError(MRGSMap message, String description) {
        MRGSMap response = MRGSJson.mapWithString(description);

        // Replies that fail to parse or lack an action key are dropped without any log entry.
        if (response == null || response.valueForKey("action") == null) {
            return;
        }

        if (!response.containsKey("response")) {
            onResponse(null, "response is null", message);
            return;
        }

        final MRGSMap data = (MRGSMap) response.get("response");
        if (data == null || data.isEmpty()) {
            onResponse(null, "response is null", message);
            return;
        }

        try {
            // The map is turned back into a string and parsed again, so that RemoteConfig can read
            // it as a JSONObject.
            JSONObject json = new JSONObject(MRGSJson.stringWithMap(data));
            RemoteConfig config = new RemoteConfig(json);
            updateConfig(config);
            MRGSLog.vp("d update config, successful: " + config.originalJson);
        } catch (JSONException e) {
            onResponse(null, e.getMessage(), message);
        }
    }

    // Encrypts the raw config JSON and stores it Base64-encoded on disk.
    public final void saveConfig() {
        RemoteConfig value = config;
        if (value != null) {
            // Locking on storage keeps two saves from writing the file at the same time.
            synchronized (storage) {
                // getBytes uses the platform default charset.
                byte[] data = value.originalJson.getBytes();

                final String tableString = ReflectionUtils.decodeString(ReflectionUtils.encodedTableC);
                final byte[] tableKey = tableString.getBytes();
                final byte[] encode = MrgsCrypto.encryptSafe(data, tableKey);
                final byte[] encodedData = Base64.encodeToString(encode, Base64.DEFAULT).getBytes();

                final String path = StringUtils.getStorageDir() + "mrgs.remote_config.ini";
                StringUtils.writeFile(path, encodedData);
            }
        }
    }

    public final void updateConfig(RemoteConfig config) {
        synchronized (this) {
            // The field is assigned first because saveConfig reads it. A null argument clears the
            // cache, skips the save and notifies no one, so the next getConfig reloads from
            // storage.
            this.config = config;
            saveConfig();
            if (this.config != null) {
                // Listeners get a snapshot, so a listener that adds or removes listeners in its
                // callback on this thread does not cause a ConcurrentModificationException during
                // the loop.
                final ArrayList<MRGServiceImpl> listenersCopy = new ArrayList<>(listeners);
                for (final MRGServiceImpl listener : listenersCopy) {
                    listener.sendRemoteConfig(this.config);
                }
            }
        }
    }
}
