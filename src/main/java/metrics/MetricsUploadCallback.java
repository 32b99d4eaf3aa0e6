package metrics;

import games.my.mrgs.MRGSDevice;

import games.my.mrgs.internal.api.TaggedConfig;

import org.json.JSONObject;

/**
 * MetricsManager.reportDeviceInfo passes this to getOpenUDID with the identifiers it gathered;
 * only the API config is kept.
 */
public final class MetricsUploadCallback implements MRGSDevice.CallbackOpenUDID {
    public final TaggedConfig apiConfig;

    public MetricsUploadCallback(TaggedConfig apiConfig, String customId, String country, String idfa, String idfv, String appsflyerId) {
        this.apiConfig = apiConfig;
    }

    @Override
    public void result(String deviceId) {
        new JSONObject();
        // No request is built here; this callback always fails.
        throw new NullPointerException();
    }
}
