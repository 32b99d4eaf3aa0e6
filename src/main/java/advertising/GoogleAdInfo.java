/*
 * Holds one Google Play services advertising ID result, copying the ID and the limit-ad-tracking
 * flag when built so later reads make no call back into the client.
 */
package advertising;

import app.bridge.AdvertisingInfo;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import util.StringUtils;

public final class GoogleAdInfo implements AdvertisingInfo {
    public final String advertisingId;
    public final boolean limitAdTracking;

    public GoogleAdInfo(AdvertisingIdClient.Info info) {
        advertisingId = info.getId();
        limitAdTracking = info.isLimitAdTrackingEnabled();
    }

    @Override
    public final String getId() {
        return advertisingId;
    }

    @Override
    public final String toString() {
        // StringBuilder appends a null ID as the text null.
        return StringUtils.appendAndBuild(new StringBuilder("GoogleAdvertising.Info{advertisingId='").append(advertisingId).append("', isLimitAdTrackingEnabled="), limitAdTracking, '}');
    }
}
