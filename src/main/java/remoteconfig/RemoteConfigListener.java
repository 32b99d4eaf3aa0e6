package remoteconfig;

import app.remoteconfig.RemoteConfig;

/**
 * Receives each remote config that the backend delivers.
 */
public interface RemoteConfigListener {
    void sendRemoteConfig(RemoteConfig config);
}
