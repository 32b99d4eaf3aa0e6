/*
 * Reads a network descriptor JSON from the app assets under bm_networks. When name, version,
 * classpath and sdk_version are all non-empty, it builds a NetworkDescriptor and records it by
 * name in a shared concurrent map. Any read or parse problem yields null and records nothing.
 */
package io.bidmachine;

import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import network.http.Closer;
import network.http.Log2;

public abstract class NetworkConfigLoader {
    /**
     * Keyed by descriptor name, so a later load with the same name replaces the earlier entry.
     */
    public static final ConcurrentHashMap<String, NetworkDescriptor> loadedNetworks = new ConcurrentHashMap<>();


    public static NetworkDescriptor loadNetworkConfig(AssetManager assetManager, String fileName) {
        NetworkDescriptor networkDescriptor = null;
        try {
            if (!TextUtils.isEmpty(fileName)) {
                String content = readAsset(assetManager, fileName);
                if (!TextUtils.isEmpty(content)) {
                    JSONObject json = new JSONObject(content);
                    String name = json.optString("name");
                    String version = json.optString("version");
                    String classpath = json.optString("classpath");
                    String sdkVersion = json.optString("sdk_version");
                    // optString returns an empty string for a missing key, so any missing field
                    // rejects the file.
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(version) && !TextUtils.isEmpty(classpath) && !TextUtils.isEmpty(sdkVersion)) {
                        networkDescriptor = new NetworkDescriptor(name, version, classpath, sdkVersion);
                    }
                }
            }
        } catch (Exception e) {
        }
        if (networkDescriptor != null) {
            loadedNetworks.put(networkDescriptor.name, networkDescriptor);
        }
        return networkDescriptor;
    }


    /**
     * Returns the whole asset decoded as UTF-8, or null on failure. A failure to open the asset is
     * logged as a warning; a failure while reading is not.
     */
    public static String readAsset(AssetManager assetManager, String fileName) {
        try {
            InputStream input = assetManager.open("bm_networks/" + fileName);
            ByteArrayOutputStream output = null;
            String content;
            try {
                output = new ByteArrayOutputStream();
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = input.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    output.write(buffer, 0, read);
                }
                content = output.toString("UTF-8");
            } catch (Throwable th) {
                // Both the failure path and the success path flush and close both streams before
                // returning.
                Closer.flush(output);
                Closer.close(output);
                Closer.close(input);
                return null;
            }
            Closer.flush(output);
            Closer.close(output);
            Closer.close(input);
            return content;
        } catch (Throwable th) {
            Log2.logWarningThrowable(th);
            return null;
        }
    }

}
