/*
 * Turns a JSON network entry into a NetworkConfig instance. createNetworkConfig finds the
 * network's descriptor in a shared cache or in an asset named after the network. It then loads the
 * descriptor's class by reflection and builds it from the entry's parameters minus the reserved
 * keys. parseNetworkConfig reads the network name, creates the config, then adds one mediation
 * config for each ad unit with a recognized format. Failures are logged and return null instead of
 * throwing.
 */
package io.bidmachine;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import network.http.Closer;
import network.http.Log2;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class NetworkConfigLoader2 {
    // Entry keys stripped before the remaining parameters are passed on
    public static final String[] REQUIRED_KEYS = {"network", "format", "ad_units"};

    @Nullable
    public static NetworkConfig createNetworkConfig(@NonNull Context context, @NonNull String networkName, @Nullable Map map) {
        // A cached descriptor is used as is. Otherwise the asset is read on every call, and the
        // result is not stored in the cache here.
        ConcurrentHashMap descriptors = NetworkConfigLoader.descriptors;
        NetworkDescriptor descriptor;
        if (descriptors.containsKey(networkName)) {
            descriptor = (NetworkDescriptor) descriptors.get(networkName);
        } else {
            try {
                AssetManager assets = context.getAssets();
                // A null asset manager, or any exception while loading, leaves the descriptor
                // null, and the method returns null.
                if (assets != null) {
                    descriptor = NetworkConfigLoader.loadFromAssets(assets, networkName + ".bmnetwork");
                } else {
                    descriptor = null;
                }
            } catch (Exception e) {
                descriptor = null;
            }
        }
        if (descriptor == null) {
            return null;
        }
        try {
            // The class needs a public constructor that takes one Map. If the class is absent, the
            // constructor is missing or construction throws, the Throwable handler logs the error
            // and returns null.
            Constructor<?> constructor = Class.forName(descriptor.className).getConstructor(Map.class);
            if (map != null) {
                try {
                    // The keys are removed from the map passed in. An exception raised here is
                    // ignored and construction goes on with the map as it is.
                    for (String key : REQUIRED_KEYS) {
                        map.remove(key);
                    }
                } catch (Exception ignored) {
                }
            }
            return (NetworkConfig) constructor.newInstance(map);
        } catch (Throwable throwable) {
            Log2.logDebugLazy(new ContentSlot(networkName, 12));
            Log2.logWarningThrowable(throwable);
            return null;
        }
    }

    @Nullable
    public static NetworkConfig parseNetworkConfig(@NonNull Context context, @NonNull JSONObject json) {
        String networkName = null;
        // Context is annotated NonNull but still checked: a null context returns null without
        // reading the JSON.
        if (context != null) {
            try {
                // getString and getJSONArray throw JSONException for a missing key, which the
                // handler below catches. An entry without "ad_units" therefore returns null even
                // after its config was created.
                networkName = json.getString("network");
                NetworkConfig networkConfig = createNetworkConfig(context, networkName, Closer.toMap(json));
                if (networkConfig == null) {
                    return null;
                }
                JSONArray adUnits = json.getJSONArray("ad_units");
                for (int i = 0; i < adUnits.length(); i++) {
                    JSONObject adUnit = adUnits.getJSONObject(i);
                    // A unit whose format name is not recognized is logged and skipped, and the
                    // other units still apply. A unit with no "format" key throws, and the whole
                    // entry yields null.
                    AdFormat adFormat = AdFormat.byRemoteName(adUnit.getString("format"));
                    if (adFormat == null) {
                        Log2.logDebugLazy(new ContentSlot(networkName, 10));
                    } else {
                        Map params = Closer.toMap(adUnit);
                        try {
                            for (String key : REQUIRED_KEYS) {
                                params.remove(key);
                            }
                        } catch (Exception ignored) {
                        }
                        networkConfig.withMediationConfig(adFormat, params);
                    }
                }
                Log2.logDebugLazy(new AdRequestInfo(networkConfig, 4));
                return networkConfig;
            } catch (Throwable throwable) {
                // networkName is still null here if reading "network" was what failed.
                Log2.logDebugLazy(new ContentSlot(networkName, 11));
                Log2.logWarningThrowable(throwable);
            }
        }
        return null;
    }
}
