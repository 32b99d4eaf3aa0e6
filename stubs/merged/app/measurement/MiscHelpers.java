/*
 * Stand-in for a merged helper class: the form that the remote config manager keeps, kind 9, which
 * reads the stored remote config back (the reverse of RemoteConfigManager.saveConfig).
 */
package app.measurement;

import android.util.Base64;

import org.json.JSONObject;

import app.remoteconfig.RemoteConfig;
import app.tornerio.MrgsCrypto;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.ReflectionUtils;
import util.StringUtils;

public final class MiscHelpers {
    public MiscHelpers(int kind) {
    }

    /** The stored config, or null when there is none or it cannot be read. */
    public RemoteConfig loadRemoteConfig() {
        byte[] stored = StringUtils.readFile(StringUtils.getStorageDir() + "mrgs.remote_config.ini");
        if (stored == null) {
            return null;
        }
        try {
            byte[] key = ReflectionUtils.decodeString(ReflectionUtils.encodedTableC).getBytes();
            byte[] json = MrgsCrypto.decryptSafe(Base64.decode(stored, Base64.DEFAULT), key, true);
            return json != null ? new RemoteConfig(new JSONObject(new String(json))) : null;
        } catch (Exception e) {
            MRGSLog.error("couldn't read the stored remote config", e);
            return null;
        }
    }
}
