package advertising;

import app.bridge.AdvertisingInfo;

/**
 * The Amazon advertising identifier and whether ad tracking is limited.
 */
public final class AdInfo2 implements AdvertisingInfo {
    public final String id;
    public final boolean limitAdTrackingEnabled;

    public AdInfo2(String id, boolean limitAdTrackingEnabled) {
        this.id = id;
        this.limitAdTrackingEnabled = limitAdTrackingEnabled;
    }

    @Override
    public String getId() {
        return id;
    }
}
